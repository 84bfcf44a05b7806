package com.qq.qcloud.loader;

/** Makes the source for each request of a DataLoader, with the loader config (LoaderConfig) it was built with. */
public class LoaderCallbackFactory {
    private final int config;

    public LoaderCallbackFactory(int config) {
        this.config = config;
    }

    @SuppressWarnings("unchecked")
    public <T, R> DataSource<T, R> createSource(LoadRequest<R> request) {
        return (DataSource<T, R>) request.createSource(config);
    }
}
