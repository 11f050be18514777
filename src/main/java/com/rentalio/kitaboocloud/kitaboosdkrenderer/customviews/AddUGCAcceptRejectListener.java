package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import java.util.ArrayList;
import com.rentalio.customui.datamodel.HighlightVO;

/** Callbacks from UGCDataAcceptRejectView about shared notes and highlights received. */
public interface AddUGCAcceptRejectListener {
    void onAcceptRejectViewClicked(boolean isFromAccept, HighlightVO highlightVO, ArrayList<HighlightVO> unReadUgcDataList);

    void onUGCAcceptRejectData(boolean isUserUgcEnabled, int noOfUserUgc);
}
