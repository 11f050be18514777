package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.view.View;

import com.rentalio.customui.datamodel.HighlightVO;

import java.util.ArrayList;

/** The My Data panel (highlights and notes of the book) shown as a dialog on phones. Taps are reported to its MydataitemClickListner. */
public class CustomMyDataFragment extends MyDataDialogBase {

    /** Told what the reader did in My Data. */
    public interface MydataitemClickListner {
        void onMydataItemClick(HighlightVO highlightVO);

        void onSettingbtnClick();

        void onSharebtnClick(HighlightVO highlightVO);

        void onMyDataCommentBtnClick(HighlightVO highlightVO);

        void onNotificationClicked(ArrayList<HighlightVO> unreadUGCDataList);

        void printMydata();

        void onAcceptRejectBtnClicked(boolean isFromAccept, HighlightVO highlightVO);
    }

    private MydataitemClickListner listener;

    public static CustomMyDataFragment newInstance(String title, View anchor, boolean isMobile) {
        CustomMyDataFragment fragment = new CustomMyDataFragment();
        fragment.init(title, anchor, isMobile);
        return fragment;
    }

    public void setListener(MydataitemClickListner listener) {
        this.listener = listener;
    }

    @Override
    protected MyDataListView.Callbacks callbacks() {
        return new MyDataListView.Callbacks() {
            @Override
            public void onItem(HighlightVO vo) {
                if (listener != null) {
                    listener.onMydataItemClick(vo);
                }
            }

            @Override
            public void onShare(HighlightVO vo) {
                if (listener != null) {
                    listener.onSharebtnClick(vo);
                }
            }

            @Override
            public void onComment(HighlightVO vo) {
                if (listener != null) {
                    listener.onMyDataCommentBtnClick(vo);
                }
            }

            @Override
            public void onSettings() {
                if (listener != null) {
                    listener.onSettingbtnClick();
                }
            }

            @Override
            public void onNotifications(ArrayList<HighlightVO> unread) {
                if (listener != null) {
                    listener.onNotificationClicked(unread);
                }
            }

            @Override
            public void onPrint() {
                if (listener != null) {
                    listener.printMydata();
                }
            }
        };
    }

    /** Reports an accept or reject of a received item (from the received items screen). */
    public void acceptReject(boolean isFromAccept, HighlightVO highlightVO) {
        if (listener != null) {
            listener.onAcceptRejectBtnClicked(isFromAccept, highlightVO);
        }
    }
}
