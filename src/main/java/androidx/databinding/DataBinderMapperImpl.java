package androidx.databinding;

/**
 * The mapper DataBindingUtil loads: the app's own, as the data-binding compiler writes it.
 */
public class DataBinderMapperImpl extends com.jalmenix.phone.DataBinderMapperImpl {
}
