// Stand-in for the mapper that the data binding compiler generates for the app: it merges the app module's own mapper (com.qq.qcloud.DataBinderMapperImpl).
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {

    private static final String APP_MAPPER = "com.qq.qcloud.DataBinderMapperImpl";

    DataBinderMapperImpl() {
        try {
            addMapper((DataBinderMapper) Class.forName(APP_MAPPER).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no data binder mapper " + APP_MAPPER, e);
        }
    }
}
