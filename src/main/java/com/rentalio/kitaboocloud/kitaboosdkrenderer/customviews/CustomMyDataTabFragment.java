package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.rentalio.customui.datamodel.HighlightVO;

import java.util.ArrayList;

/** The My Data list as a tab of a panel (fragment form); sub-screens replace the list until openMainScreen. */
public class CustomMyDataTabFragment extends Fragment implements MyDataHost {
    private ArrayList<HighlightVO> data = new ArrayList<>();
    private FrameLayout container;
    private MyDataListView listView;

    public void setData(ArrayList<HighlightVO> data) {
        this.data = data == null ? new ArrayList<>() : data;
        if (listView != null) {
            listView.setData(this.data);
        }
    }

    public ArrayList<HighlightVO> getData() {
        return data;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        container = new FrameLayout(requireContext());
        listView = new MyDataListView(requireContext());
        container.addView(listView);
        listView.setData(data);
        return container;
    }

    @Override
    public void buildViewForSharingSetting(View view) {
        if (container == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.removeAllViews();
        container.addView(view);
    }

    @Override
    public void openMainScreen() {
        if (container == null || listView == null) {
            return;
        }
        container.removeAllViews();
        container.addView(listView);
        listView.setData(data);
    }

    @Override
    public void refreshMyDataNoteFragment() {
        if (listView != null) {
            listView.refresh();
        }
    }
}
