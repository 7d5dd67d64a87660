package com.zallavia.paracloud.util;

import com.zallavia.paracloud.element.EmailTemplate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The mail templates by action, loaded from a templates file such as /hbm-mapping/emails.xml:
 * &lt;emails&gt; holds one &lt;email action="..." html="true|false" notifierAction="..."&gt; per action,
 * with a &lt;subject&gt; and a &lt;template&gt; (the body).
 */
public class EmailCacher {
	private static Logger logger = LogManager.getLogger(EmailCacher.class);

	/** action to template; null until the templates are loaded */
	public static volatile Map<String, EmailTemplate> emails;

	public static void reloadTemplates(List<EmailTemplate> customTemplates, String path) throws Exception {
		Map<String, EmailTemplate> templates = new HashMap<String, EmailTemplate>();
		for (EmailTemplate template : getTemplates(path)) {
			templates.put(template.getAction(), template);
		}
		for (EmailTemplate template : customTemplates) {
			templates.put(template.getAction(), template);
		}
		logger.debug("loaded " + templates.size() + " email templates from " + path);
		emails = templates;
	}

	/**
	 * Reads the templates of one file: the file at path where there is one, else the classpath resource of that name.
	 */
	public static List<EmailTemplate> getTemplates(String path) throws Exception {
		File file = new File(path);
		try (InputStream in = file.isFile() ? new FileInputStream(file) : EmailCacher.class.getResourceAsStream(path)) {
			if (in == null) {
				throw new FileNotFoundException(path);
			}
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getElementsByTagName("email");
			List<EmailTemplate> templates = new ArrayList<EmailTemplate>();
			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);
				EmailTemplate template = new EmailTemplate();
				template.setAction(element.getAttribute("action"));
				template.setHtml(Boolean.parseBoolean(element.getAttribute("html")));
				template.setNotifierAction(element.getAttribute("notifierAction"));
				template.setSubject(childText(element, "subject"));
				template.setTemplate(childText(element, "template"));
				templates.add(template);
			}
			return templates;
		}
	}

	private static String childText(Element element, String name) {
		NodeList children = element.getElementsByTagName(name);
		return children.getLength() == 0 ? null : children.item(0).getTextContent().trim();
	}
}
