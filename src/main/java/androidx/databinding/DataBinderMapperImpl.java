/*
 * Registers the application module's data-binding mapper, so DataBindingUtil can find the bindings
 * of the app and, through that mapper's dependencies, of the other modules.
 */
package androidx.databinding;

/**
 * The app-level mapper that {@link DataBindingUtil} loads by this name, as the data-binding
 * compiler would generate it for the application module (written by hand: this Maven build has no
 * data-binding compiler). It merges the app module's mapper and, through its dependencies, the
 * epubreader module's and the base adapters' mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.rentalio.kitaboocloud.DataBinderMapperImpl());
  }
}
