/*
 * Shows a TocListView as the whole content of an untitled dialog. The list gets a forwarder that
 * passes every callback to the host listener, and for navigate it also dismisses the dialog after
 * the host has handled the call.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.rentalio.customui.toc.TableOfContentVO;

import java.util.List;

/** The table of contents as a dialog; a tapped entry goes to the CustomTocListner and closes the dialog. */
public class CustomTocView extends Dialog {
    private final TocListView list;

    public CustomTocView(Context context, CustomTocListner listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        list = new TocListView(context);
        // super.navigate runs first, so the host navigates before the dialog closes.
        list.setListener(new CustomTocListnerForwarder(listener) {
            @Override
            public void navigate(String uri) {
                super.navigate(uri);
                dismiss();
            }
        });
        setContentView(list);
        if (listener != null) {
            // The host receives the list view once it is the dialog's content.
            listener.setTocLayout(list);
        }
    }

    public void setData(List<TableOfContentVO> toc) {
        list.setData(toc);
    }
}
