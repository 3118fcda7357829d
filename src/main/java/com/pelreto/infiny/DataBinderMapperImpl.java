/*
 * Connects the app's four binding layouts to their binding classes. getDataBinder picks a class
 * only when the layout id and the root view's tag agree, and getLayoutId goes the other way, from
 * a tag to a layout id. convertBrIdToString names the two BR ids. collectDependencies returns the
 * base-adapters library's mapper, so the merged mapper can also reach that library's layouts.
 */
package com.pelreto.infiny;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelreto.infiny.databinding.ActivityLoadAppConfigBindingImpl;
import com.pelreto.infiny.databinding.FragmentHomeBindingImpl;
import com.pelreto.infiny.databinding.FragmentSongsBindingImpl;
import com.pelreto.infiny.databinding.LyricsFragmentBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's data-binding layouts: each is recognised by its root's "layout/<name>_0" tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        if (tag == null) {
            // A root inflated without its binding tag cannot be matched to any layout, so this
            // fails at once.
            throw new RuntimeException("view must have a tag");
        }
        // Both checks must pass. For example, layoutId fragment_home with the tag
        // "layout/lyrics_fragment_0" matches nothing and ends in null.
        if (layoutId == R.layout.activity_load_app_config && "layout/activity_load_app_config_0".equals(tag)) {
            return new ActivityLoadAppConfigBindingImpl(component, view);
        }
        if (layoutId == R.layout.fragment_home && "layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBindingImpl(component, view);
        }
        if (layoutId == R.layout.fragment_songs && "layout/fragment_songs_0".equals(tag)) {
            return new FragmentSongsBindingImpl(component, view);
        }
        if (layoutId == R.layout.lyrics_fragment && "layout/lyrics_fragment_0".equals(tag)) {
            return new LyricsFragmentBindingImpl(component, view);
        }
        // Null tells the merged mapper that this layout is not one of the app's, so it goes on to
        // the other mappers.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout of the app has a <merge> root.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        switch (tag) {
            case "layout/activity_load_app_config_0": return R.layout.activity_load_app_config;
            case "layout/fragment_home_0": return R.layout.fragment_home;
            case "layout/fragment_songs_0": return R.layout.fragment_songs;
            case "layout/lyrics_fragment_0": return R.layout.lyrics_fragment;
            // 0 is never a valid resource id, so it marks an unknown tag.
            default: return 0;
        }
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Any id other than these two gives null.
        return localId == BR.viewModel ? "viewModel" : (localId == BR._all ? "_all" : null);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
