/*
 * main turns the command line into an EmailProps and passes it to a service built by wire, which
 * shares one DataSource among four DAOs.
 */
package com.zallavia.mail.example;

import com.zallavia.mail.service.impl.CloudMailServiceImpl;
import com.zallavia.paracloud.element.EmailProps;
import com.zallavia.paracloud.element.EmailRecipent;
import com.zallavia.pcbd.dao.CloudDao;
import com.zallavia.pcbd.dao.EmailTemplateDao;
import com.zallavia.pcbd.dao.EventHubDao;
import com.zallavia.pcbd.dao.PortalPropertiesDao;
import com.zallavia.pcbd.dao.UserDao;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Starts the library as a caller does: wires the DAOs on a database and CloudMailServiceImpl by its setters,
 * then sends one templated mail. Arguments: JDBC URL, cloud name, action, recipient addresses.
 */
public class SendMailExample {

	public static void main(String[] args) {
		// DriverManagerDataSource opens a new connection for each query instead of pooling; with
		// fewer than three arguments, reading args throws ArrayIndexOutOfBoundsException before
		// any mail is built.
		CloudMailServiceImpl service = wire(new DriverManagerDataSource(args[0]));
		EmailProps emailProps = new EmailProps();
		emailProps.setCloudName(args[1]);
		emailProps.setAction(args[2]);
		emailProps.setActionBy(System.getProperty("user.name"));
		emailProps.setToUser(true);
		List<EmailRecipent> recipents = new ArrayList<EmailRecipent>();
		// Arguments from the fourth on are addresses, and each becomes a recipient whose user name
		// is the address too, so "a@x b@y" gives two recipients; with none, the list is empty.
		for (int i = 3; i < args.length; i++) {
			EmailRecipent recipent = new EmailRecipent();
			recipent.setUserName(args[i]);
			recipent.setEmail(args[i]);
			recipents.add(recipent);
		}
		emailProps.setRecipents(recipents);
		service.sendMail(emailProps);
	}

	public static CloudMailServiceImpl wire(DataSource dataSource) {
		CloudDao cloudDao = new CloudDao();
		// Each DAO needs its DataSource before its first query, and all four share this one.
		cloudDao.setDataSource(dataSource);
		UserDao userDao = new UserDao();
		userDao.setDataSource(dataSource);
		EmailTemplateDao emailTemplateDao = new EmailTemplateDao();
		emailTemplateDao.setDataSource(dataSource);
		EventHubDao eventHubDao = new EventHubDao();
		eventHubDao.setDataSource(dataSource);
		CloudMailServiceImpl service = new CloudMailServiceImpl();
		service.setCloudDao(cloudDao);
		service.setUserDao(userDao);
		service.setEmailTemplateDao(emailTemplateDao);
		service.setEventHubDao(eventHubDao);
		// PortalPropertiesDao takes no DataSource, so a bare instance is passed.
		service.setPortalPropertiesDao(new PortalPropertiesDao());
		return service;
	}
}
