package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import java.util.ArrayList;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.UserClassVO;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.service.Interface.IServiceResponseListener;

/** Callbacks from the My Data screens and sharing settings to the reader. */
public interface CustomISharingSettingListner {
    void saveMydataHiglightedNotetoDatabase(HighlightVO highlightVO, UserClassVO user, CustomMyDataFragment customMyDataFragment);

    void saveMydataHiglightedNotetoDatabase(HighlightVO highlightVO, UserClassVO user, CustomMyDataTabFragment customMyDataFragment);

    void syncUserForHighlightSettingService(ArrayList<IClass> userClassList, IServiceResponseListener responseListener);
}
