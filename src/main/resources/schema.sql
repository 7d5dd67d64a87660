-- The tables behind the DAOs of com.zallavia.pcbd.dao.
CREATE TABLE cloud (
	cloud_id INT PRIMARY KEY,
	cloud_name VARCHAR(255) NOT NULL UNIQUE
);

CREATE TABLE cloud_properties (
	cloud_id INT PRIMARY KEY REFERENCES cloud (cloud_id),
	mail_delay_in_secs BIGINT DEFAULT 0 NOT NULL,
	client_mail_name VARCHAR(255),
	client_support_mail_name VARCHAR(255),
	mail_template_path VARCHAR(1024)
);

CREATE TABLE smtp_credentials (
	cloud_id INT PRIMARY KEY REFERENCES cloud (cloud_id),
	enable_email BOOLEAN DEFAULT FALSE NOT NULL,
	host VARCHAR(255) NOT NULL,
	port INT NOT NULL,
	user_name VARCHAR(255),
	password VARCHAR(255),
	from_email VARCHAR(255) NOT NULL
);

CREATE TABLE users (
	cloud_id INT NOT NULL REFERENCES cloud (cloud_id),
	user_name VARCHAR(255) NOT NULL,
	display_name VARCHAR(255),
	user_type VARCHAR(32) DEFAULT 'USER' NOT NULL,
	super_admin BOOLEAN DEFAULT FALSE NOT NULL,
	PRIMARY KEY (cloud_id, user_name)
);

CREATE TABLE email_template (
	cloud_id INT NOT NULL REFERENCES cloud (cloud_id),
	template_file VARCHAR(1024) NOT NULL
);

CREATE TABLE api_gateway_properties (
	cloud_id INT PRIMARY KEY REFERENCES cloud (cloud_id),
	gateway_url VARCHAR(1024) NOT NULL,
	api_key VARCHAR(255)
);
