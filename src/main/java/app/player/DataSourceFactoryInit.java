/*
 * Builds the OkHttp data source factory behind NativePlayerActivity.dataSourceFactoryLazy. The lazy
 * runs it once, on the first createPlayer, so every player of the activity reads through the same
 * factory.
 */
package app.player;

import androidx.media3.datasource.okhttp.OkHttpDataSource;

import kotlin.jvm.functions.Function0;

import okhttp3.OkHttpClient;

/** Initializer for the activity's shared data source factory. */
public final class DataSourceFactoryInit implements Function0 {
    // id is the job number NativePlayerActivity passes (6); this class has only that one job.
    public DataSourceFactoryInit(int id) {
    }

    @Override
    public final Object invoke() {
        return new OkHttpDataSource.Factory(new OkHttpClient());
    }
}
