/*
 * Routes each connection request to the target data source keyed by the calling thread's
 * DataSourceUtil value; a null key falls back to the default target.
 */
package com.norsavan.aop;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

public class DynamicDataSource extends AbstractRoutingDataSource {
    Logger log = LoggerFactory.getLogger(DynamicDataSource.class);

    @Override
    protected Object determineCurrentLookupKey() {
        return DataSourceUtil.getDataSource();
    }
}
