/*
 * Adapts a plain function into a DataSourceProducer: produce passes the key to that function and
 * returns its result.
 */
package data.producer

import datasource.AppDataSource
import datasource.DataSourceProducer

class DataProducer(val produceNewData: (AppDataSource) -> Any?) : DataSourceProducer {
    override suspend fun produce(key: AppDataSource): Any? {
        return produceNewData(key)
    }
}
