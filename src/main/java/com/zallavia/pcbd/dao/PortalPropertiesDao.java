package com.zallavia.pcbd.dao;

/**
 * The portal's properties: CloudMailServiceImpl holds this DAO but calls nothing on it.
 */
public class PortalPropertiesDao {
}
