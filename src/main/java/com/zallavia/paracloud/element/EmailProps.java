/*
 * A bag of values describing one notification mail: the action and who did it, the cloud, the
 * people to mail, and the texts for the template. Every field is read and written only through its
 * getter and setter, with no checks or conversions. Most values are strings that are already
 * formatted, so counts, sizes, percentages and dates are shown as given rather than computed.
 * Reference fields start null, and the int and boolean fields start at 0 and false.
 */
package com.zallavia.paracloud.element;

import java.util.List;

/**
 * What one notification mail is about: its action, the cloud, who is mailed and the values of the template's placeholders.
 */
public class EmailProps {
	/**
	 * SendMailExample takes it from its third argument; besides cloudName, actionBy, toUser and
	 * recipents, it is the only field the example sets.
	 */
	private String action;
	/**
	 * SendMailExample sets this to the JVM's user.name system property, the account running the
	 * program.
	 */
	private String actionBy;
	private String actionOn;
	/**
	 * This is a string, like User.userType, rather than the User.TYPE enum, so any value is
	 * accepted.
	 */
	private String actionOnUserType;
	/**
	 * Only stored here; MandrillMessage has a field of the same name, which MandrillMessageSender
	 * splits on commas into attachment paths.
	 */
	private String attachFileName;
	private String avgRestorePerUser;
	/**
	 * Sizes are strings too, so units, if any, are part of the text.
	 */
	private String avgStoragePerUser;
	private String backupCoverage;
	private String backupStatus;
	private String backupsDone;
	/**
	 * Long rather than long, so null marks an unset time, and unboxing a null into a long throws
	 * NullPointerException; unlike the string dates, this value is a number.
	 */
	private Long batchStartTime;
	private Long batchEndTime;
	/**
	 * A field separate from backupsDone; setting one leaves the other as it was.
	 */
	private String bkupsDone;
	private String bodyData;
	/**
	 * SendMailExample takes it from its second argument; CloudDao.getCloudDetails finds a cloud
	 * row by a name like this.
	 */
	private String cloudName;
	/**
	 * If a link like this is placed in a body sent through MandrillMessageSender.sendEmail with
	 * checkdecodeUrl, its percent escapes are decoded.
	 */
	private String cloudURL;
	/**
	 * Held apart from bodyData; this class copies nothing between the two, or from CustomMail.
	 */
	private String customMailMessage;
	private String customMailSubject;
	private String deviceName;
	private String devicesConnected;
	private String downloadLink;
	private String fileName;
	/**
	 * A string, so no date parsing or formatting happens here and the text appears as the caller
	 * wrote it; the same holds for startDate and purgeDataDate.
	 */
	private String lastSuccessfulBackup;
	private String loginPwd;
	private String loginUserName;
	private String mcName;
	/**
	 * Stored as given; MandrillMessageSender leaves every occurrence of a message's own mfaLink
	 * undecoded while it decodes the other links in the bodies.
	 */
	private String mfaLink;
	/**
	 * This is an int, so it cannot be null, and a value that was never set reads as 0.
	 */
	private int noOfDays;
	/**
	 * Integer, unlike noOfDays, so a value that was never set reads as null.
	 */
	private Integer noOfDevices;
	private String noOfFilesRestored;
	private String password;
	private String purgeDataDate;
	private String restoreSize;
	private String restoreStatus;
	private String restoresDone;
	/**
	 * Percentages are strings, so rounding and any percent sign are whatever the caller supplies;
	 * the same holds for userPercentUtilized and storagePercentUtilized.
	 */
	private String serverPercentUtilized;
	private String serverPool;
	private String skuName;
	private String startDate;
	private String storagePercentUtilized;
	private String storagePool;
	private String supportDescription;
	/**
	 * A plain address string, not an EmailRecipent, so it carries no display name.
	 */
	private String supportEmail;
	private String supportRequest;
	private String supportRequestId;
	private String supportSubject;
	private String totalStorageUtilized;
	private String userName;
	private String userPercentUtilized;
	private String userPool;
	private String usersConnected;
	/**
	 * This is false until set; SendMailExample sets it to true.
	 */
	private boolean toUser;
	/**
	 * This is false until set, like the other two flags.
	 */
	private boolean individualMail;
	/**
	 * MandrillMessage has a similar autoHtml flag, under which the sender builds HTML from the
	 * text when no HTML is given; this flag is only stored.
	 */
	private boolean autoHtmlMail;
	/**
	 * SendMailExample fills it with one entry per address, each using the address as its user name
	 * too.
	 */
	private List<EmailRecipent> recipents;
	/**
	 * A list of its own, separate from recipents, and null until set.
	 */
	private List<EmailRecipent> notifyRecipents;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getActionBy() {
		return actionBy;
	}

	public void setActionBy(String actionBy) {
		this.actionBy = actionBy;
	}

	public String getActionOn() {
		return actionOn;
	}

	public void setActionOn(String actionOn) {
		this.actionOn = actionOn;
	}

	public String getActionOnUserType() {
		return actionOnUserType;
	}

	public void setActionOnUserType(String actionOnUserType) {
		this.actionOnUserType = actionOnUserType;
	}

	public String getAttachFileName() {
		return attachFileName;
	}

	public void setAttachFileName(String attachFileName) {
		this.attachFileName = attachFileName;
	}

	public String getAvgRestorePerUser() {
		return avgRestorePerUser;
	}

	public void setAvgRestorePerUser(String avgRestorePerUser) {
		this.avgRestorePerUser = avgRestorePerUser;
	}

	public String getAvgStoragePerUser() {
		return avgStoragePerUser;
	}

	public void setAvgStoragePerUser(String avgStoragePerUser) {
		this.avgStoragePerUser = avgStoragePerUser;
	}

	public String getBackupCoverage() {
		return backupCoverage;
	}

	public void setBackupCoverage(String backupCoverage) {
		this.backupCoverage = backupCoverage;
	}

	public String getBackupStatus() {
		return backupStatus;
	}

	public void setBackupStatus(String backupStatus) {
		this.backupStatus = backupStatus;
	}

	public String getBackupsDone() {
		return backupsDone;
	}

	public void setBackupsDone(String backupsDone) {
		this.backupsDone = backupsDone;
	}

	/**
	 * Returns null when never set; assign the result to a Long, not a long, to avoid unboxing a
	 * null.
	 */
	public Long getBatchStartTime() {
		return batchStartTime;
	}

	public void setBatchStartTime(Long batchStartTime) {
		this.batchStartTime = batchStartTime;
	}

	public Long getBatchEndTime() {
		return batchEndTime;
	}

	public void setBatchEndTime(Long batchEndTime) {
		this.batchEndTime = batchEndTime;
	}

	public String getBkupsDone() {
		return bkupsDone;
	}

	public void setBkupsDone(String bkupsDone) {
		this.bkupsDone = bkupsDone;
	}

	public String getBodyData() {
		return bodyData;
	}

	public void setBodyData(String bodyData) {
		this.bodyData = bodyData;
	}

	public String getCloudName() {
		return cloudName;
	}

	public void setCloudName(String cloudName) {
		this.cloudName = cloudName;
	}

	public String getCloudURL() {
		return cloudURL;
	}

	public void setCloudURL(String cloudURL) {
		this.cloudURL = cloudURL;
	}

	public String getCustomMailMessage() {
		return customMailMessage;
	}

	public void setCustomMailMessage(String customMailMessage) {
		this.customMailMessage = customMailMessage;
	}

	public String getCustomMailSubject() {
		return customMailSubject;
	}

	public void setCustomMailSubject(String customMailSubject) {
		this.customMailSubject = customMailSubject;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDevicesConnected() {
		return devicesConnected;
	}

	public void setDevicesConnected(String devicesConnected) {
		this.devicesConnected = devicesConnected;
	}

	public String getDownloadLink() {
		return downloadLink;
	}

	public void setDownloadLink(String downloadLink) {
		this.downloadLink = downloadLink;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getLastSuccessfulBackup() {
		return lastSuccessfulBackup;
	}

	public void setLastSuccessfulBackup(String lastSuccessfulBackup) {
		this.lastSuccessfulBackup = lastSuccessfulBackup;
	}

	public String getLoginPwd() {
		return loginPwd;
	}

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	public String getLoginUserName() {
		return loginUserName;
	}

	public void setLoginUserName(String loginUserName) {
		this.loginUserName = loginUserName;
	}

	public String getMcName() {
		return mcName;
	}

	public void setMcName(String mcName) {
		this.mcName = mcName;
	}

	public String getMfaLink() {
		return mfaLink;
	}

	public void setMfaLink(String mfaLink) {
		this.mfaLink = mfaLink;
	}

	/**
	 * Returns 0 when never set, so 0 cannot be told apart from unset.
	 */
	public int getNoOfDays() {
		return noOfDays;
	}

	public void setNoOfDays(int noOfDays) {
		this.noOfDays = noOfDays;
	}

	public Integer getNoOfDevices() {
		return noOfDevices;
	}

	public void setNoOfDevices(Integer noOfDevices) {
		this.noOfDevices = noOfDevices;
	}

	public String getNoOfFilesRestored() {
		return noOfFilesRestored;
	}

	public void setNoOfFilesRestored(String noOfFilesRestored) {
		this.noOfFilesRestored = noOfFilesRestored;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPurgeDataDate() {
		return purgeDataDate;
	}

	public void setPurgeDataDate(String purgeDataDate) {
		this.purgeDataDate = purgeDataDate;
	}

	public String getRestoreSize() {
		return restoreSize;
	}

	public void setRestoreSize(String restoreSize) {
		this.restoreSize = restoreSize;
	}

	public String getRestoreStatus() {
		return restoreStatus;
	}

	public void setRestoreStatus(String restoreStatus) {
		this.restoreStatus = restoreStatus;
	}

	public String getRestoresDone() {
		return restoresDone;
	}

	public void setRestoresDone(String restoresDone) {
		this.restoresDone = restoresDone;
	}

	public String getServerPercentUtilized() {
		return serverPercentUtilized;
	}

	public void setServerPercentUtilized(String serverPercentUtilized) {
		this.serverPercentUtilized = serverPercentUtilized;
	}

	public String getServerPool() {
		return serverPool;
	}

	public void setServerPool(String serverPool) {
		this.serverPool = serverPool;
	}

	public String getSkuName() {
		return skuName;
	}

	public void setSkuName(String skuName) {
		this.skuName = skuName;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getStoragePercentUtilized() {
		return storagePercentUtilized;
	}

	public void setStoragePercentUtilized(String storagePercentUtilized) {
		this.storagePercentUtilized = storagePercentUtilized;
	}

	public String getStoragePool() {
		return storagePool;
	}

	public void setStoragePool(String storagePool) {
		this.storagePool = storagePool;
	}

	public String getSupportDescription() {
		return supportDescription;
	}

	public void setSupportDescription(String supportDescription) {
		this.supportDescription = supportDescription;
	}

	public String getSupportEmail() {
		return supportEmail;
	}

	public void setSupportEmail(String supportEmail) {
		this.supportEmail = supportEmail;
	}

	public String getSupportRequest() {
		return supportRequest;
	}

	public void setSupportRequest(String supportRequest) {
		this.supportRequest = supportRequest;
	}

	public String getSupportRequestId() {
		return supportRequestId;
	}

	public void setSupportRequestId(String supportRequestId) {
		this.supportRequestId = supportRequestId;
	}

	public String getSupportSubject() {
		return supportSubject;
	}

	public void setSupportSubject(String supportSubject) {
		this.supportSubject = supportSubject;
	}

	public String getTotalStorageUtilized() {
		return totalStorageUtilized;
	}

	public void setTotalStorageUtilized(String totalStorageUtilized) {
		this.totalStorageUtilized = totalStorageUtilized;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPercentUtilized() {
		return userPercentUtilized;
	}

	public void setUserPercentUtilized(String userPercentUtilized) {
		this.userPercentUtilized = userPercentUtilized;
	}

	public String getUserPool() {
		return userPool;
	}

	public void setUserPool(String userPool) {
		this.userPool = userPool;
	}

	public String getUsersConnected() {
		return usersConnected;
	}

	public void setUsersConnected(String usersConnected) {
		this.usersConnected = usersConnected;
	}

	public boolean isToUser() {
		return toUser;
	}

	public void setToUser(boolean toUser) {
		this.toUser = toUser;
	}

	public boolean isIndividualMail() {
		return individualMail;
	}

	public void setIndividualMail(boolean individualMail) {
		this.individualMail = individualMail;
	}

	public boolean isAutoHtmlMail() {
		return autoHtmlMail;
	}

	public void setAutoHtmlMail(boolean autoHtmlMail) {
		this.autoHtmlMail = autoHtmlMail;
	}

	public List<EmailRecipent> getRecipents() {
		return recipents;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list are seen through
	 * getRecipents.
	 */
	public void setRecipents(List<EmailRecipent> recipents) {
		this.recipents = recipents;
	}

	public List<EmailRecipent> getNotifyRecipents() {
		return notifyRecipents;
	}

	public void setNotifyRecipents(List<EmailRecipent> notifyRecipents) {
		this.notifyRecipents = notifyRecipents;
	}
}
