package androidx.databinding;

/**
 * What DataBindingUtil loads: the app's mapper and, through it, the libraries'.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // Registering the app's mapper also brings in the mappers its collectDependencies returns.
        addMapper(new com.pelreto.infiny.DataBinderMapperImpl());
    }
}
