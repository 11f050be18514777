package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Base64;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.NetworkUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.SafeAsyncTask;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfFragmentController;
import com.rentalio.kitaboocloud.bookshelf_5_0.MyBooksCollectionAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.DownloadReceiver;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class BookCollectionMobilePreviewActivity extends AppTouchActivity implements NetworkUtils.OnNetworkActiveListener, DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener, DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId {

    private MyBooksCollectionAdapter mInnerBookCollectionAdapter;
    private Context mContext;
    private BookState state;
    private View view;
    private int widthDistance;
    private IBook mCurrBookSelected;
    private TextView tvTocCount;
    private ChapterListAdapter chapterListAdapter;

    @Override
    public void available() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCurrBookSelected != null) {
                    String tocList = DBController.getInstance(mContext).getManager().getTocList(String.valueOf(mCurrBookSelected.getBookID()));
                    if (Utils.isOnline(mContext) && (tocList == null || tocList.isEmpty())) {
                        callChapterListAPI();
                    } else {
                        byte[] data = Base64.decode(tocList, Base64.DEFAULT);
                        String decodedString = new String(data, Charset.defaultCharset());
                        if (tocList != null && !tocList.isEmpty()) {
                            if (tocList.split("encodedXml").length > 1) {
                                byte[] decodedXMl = Base64.decode(tocList.split("encodedXml")[1], Base64.DEFAULT);
                                String xml = new String(decodedXMl, Charset.defaultCharset());
                                if (tocList.split("encodedXml")[0].contains("audio")) {
                                    parseAudioReseponse(xml);
                                } else if (tocList.split("encodedXml")[0].contains("video")) {
                                    parseVideoResponse(xml);
                                } else if (tocList.split("encodedXml")[0].contains("ncx")) {
                                    TOCParseHelper parseHelper = TOCParseHelper.INSTANCE;
                                    updateTOCCountAfterNCXParse(parseHelper.parseNCX(xml));
                                } else if (tocList.split("encodedXml")[0].contains("xml")) {
                                    readTocXMLFile(xml);
                                } else {
                                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                                    DocumentBuilder builder = null;
                                    try {
                                        builder = factory.newDocumentBuilder();
                                    } catch (ParserConfigurationException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        Document doc = builder.parse(new ByteArrayInputStream(xml.getBytes()));
                                        ArrayList<TableOfContentVO> contentList = getNavPointFromXML(doc);
                                        String chapters = Utils.convertString(mContext, String.valueOf(contentList.size())).concat(" ").concat(getString(R.string.chapters));
                                        tvTocCount.setText(chapters);
                                        chapterListAdapter.setData(contentList);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (SAXException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                callChapterListAPI();
                            }
                        }

                    }
                }
            }
        });
    }

    @Override
    public void downloadIntrrupted(IDownloadable downloadable) {
    }

    /*
     * Opens the given link path in the web view player.
     */
    private void openWebViewLink(String linkPath) {
        Intent intent = new Intent(BookCollectionMobilePreviewActivity.this, LinkWebViewPlayer.class);
        Bundle b = new Bundle();
        b.putBoolean("isOriantationLocked", false);
        b.putString("path", linkPath);
        intent.putExtras(b);
        startActivityForResult(intent, 1011);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }

    @Override
    public void onNegativeClick(Object obj) {

    }

    @Override
    public void onOKClick(View view) {

    }

    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (!BaseActivity.isReaderOpen) {
                if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")){
                    openBook();
                }else if (mCurrBookSelected.isBookDownloaded()) {
                    if(!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())){
                        openBookPreview();
                        return false;
                    }
                    openBook();
                } else {
                    openBookPreview();
                }
            }
            return false;
        }
    }

    private class RecyclerItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                if (Utils.isMobile(mContext)){
                    outRect.right = widthDistance;
                }else {
                    outRect.right = widthDistance;
                }

            }
            if (parent.getChildAdapterPosition(view) == 0) {
                if (Utils.isMobile(mContext)){
                    outRect.left = widthDistance;
                }else {
                    outRect.left = widthDistance;
                }
            }
        }
    }

    private class PerformPostDownloadTask extends SafeAsyncTask<UserBookVO, Void, UserBookVO> {
        @Override
        protected UserBookVO doInBackground(UserBookVO... objs) {
            if(objs[0].getCurrentState()!= BookState.DOWNLOAD_ERROR) {
                objs[0].setPreviousBookVersion(objs[0].getUpdatedBookVersion());
            }

            return objs[0];
        }

        @Override
        protected void onPostExecute(UserBookVO vo) {
            super.onPostExecute(vo);
            BookShelfFragmentController.getInstance(BookCollectionMobilePreviewActivity.this).updateBookVersion(vo);
            DBController.getInstance(BookCollectionMobilePreviewActivity.this)
                    .getManager()
                    .setBookDownloaded(vo.getBookID(), UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), true);
            mInnerBookCollectionAdapter.notifyDataSetChanged();
        }

        @Override
        public int getPriority() {
            return 1;
        }
    }

}
