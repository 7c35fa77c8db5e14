package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads by this name: it merges the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  /**
   * The data-binding runtime loads this class by name, so every app layout is resolved through the
   * single mapper added here.
   */
  DataBinderMapperImpl() {
    addMapper(new com.dalvidex.droidvoicemail.DataBinderMapperImpl());
  }
}
