package com.rentalio.kitaboocloud.views;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.rentalio.bookreader.views.link.CirclePageIndicator;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.NetworkUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.DownloadReceiver;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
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
import org.xml.sax.SAXException;

public class BookCollectionMobilePreviewActivity extends AppTouchActivity implements
		NetworkUtils.OnNetworkActiveListener, DownloadPreviewListener,DownloadListener,
		OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener, DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId
{
	RelativeLayout mBtnContainer;
	private TextView mTxtBookDescription, mBtnBookStatus;
	private RelativeLayout mShadowContainer;
	private Button mBack, mClose;
	private IBook mCurrBookSelected, mCurrBookCollectionBook, mOriginalCollectionBook;
	private TextView mTxtBookTitle, mTxtSize;
	private CirclePageIndicator mPreviewIndicator;
	private TextView acepFavoriteIcon,acepFavoriteText;
	private Typeface typeFace;
	private Context mContext;

	private RecyclerView rvChapterList;
	private TextView tvOfflineInternetError;
	private ImageView ivInternetError;
	RecyclerView mInnerBookCollectionList;
	private TextView txtcollectionBookTitle;
	private ImageView collectionSelectedBookImage;
	private TextView mTextCollectioHeader;
	LinearLayout layoutcollectionHeader;
	LinearLayout layoutcollectionInnerListView;
	private RelativeLayout mAnalyticsContainer;
	private View mDivider;
	LinearLayout layoutDottedLine;
	String strSelectedBookPosition;
	private TextView mTvProgress;
	private RelativeLayout parentDownloadDeleteAll;
	private LrImageLoader mLrImageLoader;
	private TabLayout tlBookInfo;
	private TextView tvTocCount;
	private TextView aboutTv;
	private TextView selectedView;
	private View vwTabDivider;
	private ChapterListAdapter chapterListAdapter;

	@Override
	public void selectBookForInfo(IBook book)
	{
		try{
			url = "";
			urlxhtml = "";

		if (!isInnerViewClicked)
			mCurrBookCollectionBook = book;

		TabLayout.Tab tab = tlBookInfo.getTabAt(0);
		tab.select();
		// Show a loading placeholder in the chapter list until the TOC is available
		TableOfContentVO tempTableOfContentVO=new TableOfContentVO();
		ArrayList<TableOfContentVO> tempData=new ArrayList<>();
		tempData.add(tempTableOfContentVO);
		tempTableOfContentVO.setTitle(getString(R.string.toc_loading));
		tempTableOfContentVO.setChapters(new ArrayList<TableOfContentVO>());
		chapterListAdapter.setData(tempData);

		mCurrBookSelected = book;
		layoutcollectionInnerListView.setVisibility(View.VISIBLE);
		layoutcollectionHeader.setVisibility(View.VISIBLE);
		layoutDottedLine.setVisibility(View.VISIBLE);
		txtcollectionBookTitle.setText(book.getBookCollectionTitle());

		book.setDownloadStateListener(BookCollectionMobilePreviewActivity.this);
		String title=book.getBookTitle() != null ? book.getBookTitle() : book.getClientSkillLevel()!=null ?book.getClientSkillLevel()+"" : "";
		SpannableString boldTxt= customizeTextView(title,title.length());

		mTxtBookTitle.setText(boldTxt);
		if (book.getBookFileSize() == "0.0" || book.getBookFileSize() == null) {
			mTxtSize.setVisibility(View.GONE);
		}
		mTxtBookDescription.setText("");

			if (getResources().getBoolean(R.bool.is_ACEP_client)) {
				if (!mCurrBookSelected.isBookDownloaded()) {
					mAnalyticsContainer.setVisibility(View.GONE);
					mDivider.setVisibility(View.GONE);
				} else {
					mAnalyticsContainer.setVisibility(View.VISIBLE);
					mDivider.setVisibility(View.VISIBLE);
				}
			}

		if (mContext.getResources().getBoolean(R.bool.show_favourite_enable) && getResources().getBoolean(R.bool.is_ACEP_client)){
			acepFavoriteIcon.setVisibility(View.VISIBLE);
			acepFavoriteIcon.setOnClickListener(this);
			acepFavoriteText.setOnClickListener(this);
			if ((mCurrBookSelected.isFavourite().equalsIgnoreCase("1") || mCurrBookSelected.isFavourite().equalsIgnoreCase("true"))){
				mCurrBookSelected.setFavourite("1");
				acepFavoriteIcon.setTypeface(typeFace);
				acepFavoriteIcon.setAllCaps(false);
				acepFavoriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
				acepFavoriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
			}else{
				mCurrBookSelected.setFavourite("0");
				acepFavoriteIcon.setTypeface(typeFace);
				acepFavoriteIcon.setAllCaps(false);
				acepFavoriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
				acepFavoriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
			}

		}

		// File size of downloaded books
		if (getResources().getBoolean(R.bool.show_file_size_ondisk)) {
			if (book.isBookDownloaded()) {
				if(book.getBookCollections() != null && book.getBookCollections().size()>=1){
					if (book.getBookFileSize() == "0.0" || book.getBookFileSize() == null) {
						mTxtSize.setVisibility(View.GONE);
					}
					if (book.getBookFileSize() != null && !getResources().getBoolean(R.bool.is_it_worldbook)) {
						mTxtSize.setVisibility(View.VISIBLE);
						mTxtSize.setText(String.format(getResources().getString(R.string.download_package_filesize), book.getBookFileSize()));
					} else {
						mTxtSize.setVisibility(View.GONE);
					}
				}else if (book.getBookFileSize() != "0.0" && book.getBookFileSize() != null) {
					if (book.getBookFileSize() != null) {
						mTxtSize.setVisibility(View.VISIBLE);
						SpannableString boldTxt5= customizeTextView(String.format(getResources().getString(R.string.download_package_filesize), book.getBookFileSize()),5);
						mTxtSize.setText(boldTxt5);
					} else {
						mTxtSize.setVisibility(View.GONE);
					}
				}else {
					mTxtSize.setVisibility(View.GONE);
				}
				if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
					mTxtSize.setVisibility(View.VISIBLE);
				}
			} else {
				mTxtSize.setVisibility(View.GONE);
			}
		}
		// Author name
		if(!book.getAuthorName().isEmpty()) {
            SpannableString authorTxt= customizeTextView(getResources().getString(R.string.author_name)+" " +book.getAuthorName(),7);

			mTxtAuthorName.setText(authorTxt);
			Utils.setTextWithLabelDirection(this, mTxtAuthorName, getResources()
					.getString(R.string.author_name), book.getAuthorName(), 7);
			mTxtAuthorName.setVisibility(View.VISIBLE);
		}else{
			mTxtAuthorName.setVisibility(View.GONE);
		}

		if (getResources().getBoolean(R.bool.is_Oup_client)) {
			mTxtAuthorName.setVisibility(View.GONE);
		}

		if (book.getSeriesTitle() != null && ! book.getSeriesTitle().isEmpty()) {
			Utils.setTextWithLabelDirection(this, mSeriesTitle, getResources()
					.getString(R.string.series_title), book.getSeriesTitle(), 13);
		}
		else{
			mSeriesTitle.setVisibility(View.GONE);
		}

		// Publisher name
		if(!book.getPublisherName().isEmpty()) {
			Utils.setTextWithLabelDirection(this, mPublisherName, getResources()
					.getString(R.string.publisher_name), book.getPublisherName(), 10);
			mPublisherName.setVisibility(View.VISIBLE);
		}else{
			mPublisherName.setVisibility(View.GONE);
		}

		if (book.getCopyRightYear() != null && ! book.getCopyRightYear().isEmpty()) {
			Utils.setTextWithLabelDirection(this, mCopyRightYear, getResources()
					.getString(R.string.copy_right_year), book.getCopyRightYear(), 15);
		}
		else{
			mCopyRightYear.setVisibility(View.GONE);
		}

		if (book.getBookISBN() != null && ! book.getBookISBN().isEmpty()) {
			Utils.setTextWithLabelDirection(this, mTextISBN, getResources()
					.getString(R.string.isbn), book.getBookISBN(), 5);
		}
		else{
			mTextISBN.setVisibility(View.GONE);
		}

		if(mContext.getResources().getBoolean(R.bool.is_AAO) || getResources().getBoolean(R.bool.is_Oup_client)
				||getResources().getBoolean(R.bool.disable_isbn_field))
		{
			mTextISBN.setVisibility(View.GONE);
		}
		if (mContext.getResources().getBoolean(R.bool.is_ltpm_client)) {
			if (book.getLanguage() != null && !book.getLanguage().isEmpty()) {
				Utils.setTextWithLabelDirection(this, mLanguage, getResources().getString(R.string.language), book.getLanguage(), 7);
			} else {
				mLanguage.setVisibility(View.GONE);
			}
		}

		if (book.getMetaDataPages() != null && ! book.getMetaDataPages().isEmpty()) {
			Utils.setTextWithLabelDirection(this, mTextPages, getResources()
					.getString(R.string.pages), book.getMetaDataPages(), 6);
		}
		else{
			mTextPages.setVisibility(View.GONE);
		}

		if (book.getLexileMeasure() != null && !book.getLexileMeasure().isEmpty()) {
			Utils.setTextWithLabelDirection(this, mTextLexileMeasure, getResources()
					.getString(R.string.lexile_measure), book.getLexileMeasure(), 15);
		}
		else{
			mTextLexileMeasure.setVisibility(View.GONE);
		}
		if (book.getARLevel() != null && ! book.getARLevel().isEmpty()) {
			Utils.setTextWithLabelDirection(this, mTextArLevel, getResources()
					.getString(R.string.a_r_level), book.getARLevel(), 9);
		}
		else{
			mTextArLevel.setVisibility(View.GONE);
		}
		if(getResources().getBoolean(R.bool.is_it_worldbook))mTextDescriptionHeader.setText(getResources().getString(R.string.description));
		else{

			String language= Utils.getSharedPreferenceStringValue(mContext,"myPrefs",
					"locale","en");

			SpannableString spannableLabel;

			if(language.equalsIgnoreCase("es")){
				spannableLabel = customizeTextView(getResources().getString(R.string.description), 11);//Spanish
			}else  if(language.equalsIgnoreCase("no")){
				spannableLabel = customizeTextView(getResources().getString(R.string.description), 12);//Norwegian
			}else  if(language.equalsIgnoreCase("bg")){
				spannableLabel = customizeTextView(getResources().getString(R.string.description), 8);//Bulgarian
			}else if(language.equalsIgnoreCase("ar")){
				spannableLabel = customizeTextView(getResources().getString(R.string.description), 4);//Arabic
			}else{
				spannableLabel = customizeTextView(getResources().getString(R.string.description), 12);//English
			}


			mTextDescriptionHeader.setText(spannableLabel);
		}

		if (book.getInterestLevel() != null && ! book.getInterestLevel().isEmpty()) {
			Utils.setTextWithLabelDirection(this, mTextInterestLevel, getResources()
					.getString(R.string.interest_level), book.getInterestLevel(), 15);
		}
		else{
			mTextInterestLevel.setVisibility(View.GONE);
		}

		if(book.getCategoryName() != null && !book.getCategoryName().isEmpty()){
			mCategoryName.setText(book.getCategoryName());
		}else {
			mCategoryName.setVisibility(View.GONE);
		}

		if (getResources().getBoolean(R.bool.is_Oup_client)) {
			mCategoryName.setVisibility(View.GONE);
		}

		/*
		 * Set Book type
		 * */
		if(book.getBookAssetType().equals(EBookType.VIDEO.toString())){
			mBookType.setText(getResources().getString(R.string.bookshelf_book_category_video));
		}else{
			if(mCurrBookSelected != null) {
				if (mContext.getResources().getBoolean(R.bool.is_Oup_client)) {
					mBookType.setText(getResources().getString(R.string.bookshelf_book_category_chapter));
				}else if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
					mBookType.setText(getResources().getString(R.string.bookshelf_book_category_digibook));
				} else {
					if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB")) {
						mBookType.setAllCaps(false);
						mBookType.setText(getResources().getString(R.string.booktype_epub));
					} else {
						mBookType.setAllCaps(true);
						if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("HTMLWRAP"))
							mBookType.setText(getResources().getString(R.string.bookshelf_book_htmltype));
						if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("BOOK"))
							mBookType.setText(getResources().getString(R.string.bookshelf_book_type));
						if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("AUDIO"))
							mBookType.setText(getResources().getString(R.string.bookshelf_Audio_type));
						if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("VIDEO"))
							mBookType.setText(getResources().getString(R.string.bookshelf_Video_type));
						if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("SCORM")) {
							if (mContext.getResources().getBoolean(R.bool.is_onethird_client)) {
								mBookType.setText(getResources().getString(R.string.one_third_scrom_name));
							} else {
								mBookType.setText(getResources().getString(R.string.bookshelf_Scrom_type));
							}
						}
					}
				}
			}
		}


		mTxtBookDescription.setText(book.getDescription());
		if (getResources().getBoolean(R.bool.is_Oup_client)) {
			mTxtBookDescription.setVisibility(View.GONE);
			mTxtSize.setVisibility(View.GONE);
			mTextInterestLevel.setVisibility(View.GONE);
			mTextArLevel.setVisibility(View.GONE);
			mTextLexileMeasure.setVisibility(View.GONE);
			mLanguage.setVisibility(View.GONE);
			mCopyRightYear.setVisibility(View.GONE);
			mPublisherName.setVisibility(View.GONE);
			mTextDescriptionHeader.setVisibility(View.GONE);
		}
		mBtnBookStatus.setVisibility(View.VISIBLE);
		mShadowContainer.setVisibility(View.GONE);

		mPreviewIndicator.setVisibility(View.VISIBLE);

		boolean isBookUpdateAvailable = !book.getPreviousBookVersion().equalsIgnoreCase(book.getUpdatedBookVersion());
		if(isBookUpdateAvailable){
			if(book.isBookDownloaded()){
				mCurrBookSelected.setCurrentState(BookState.NOT_STARTED);
			}
		}
		book.setDownloadPreviewStateListener(BookCollectionMobilePreviewActivity.this);

		if(book.getBookCollections().size()>0){
			if (getResources().getBoolean(R.bool.is_AAO)) {
				com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, book.getBookCollections());
			} else if (getResources().getBoolean(R.bool.is_Oup_client) ||
					getResources().getBoolean(R.bool.is_GreatBooks_Client)) {
				com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, book.getBookCollections());
			}
			mCollectionArray = book.getBookCollections();
		}

		// Update download button text
		updateDownloadAllTxt();

		// code to check if book is downloaded or not

		if (book.isBookDownloaded()) {
			if (!isBookUpdateAvailable) {
				setProgress(100, 100);
			} else {
				if(book.IsPhysicalPackageAvailable() && !isBookUpdateAvailable)
					setProgress(-2, 100);
				else if(isBookUpdateAvailable)
					setProgress(-3, 100);
				else
					setProgress(0, 100);
			}
		} else {
			if(mCurrBookSelected.isBookDownloading()) {
				setProgress(-3, 100);
			}else  if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
				setProgress(-2, 100);
			}else if (isBookUpdateAvailable){
				setProgress(-3, 100);
			}else{
				setProgress(0, 100);
			}
		}

		// Check for preview images
		try {
			checkForBookPreviews(book);
		} catch (IOException e) {
			e.printStackTrace();
		}


		if(isInnerViewClicked){

			mBack.setVisibility(View.GONE);
			// url for book cover image
			mLrImageLoader = new LrImageLoader(mContext);
			if (mOriginalCollectionBook != null && mOriginalCollectionBook.getThumbURI() != null && !mOriginalCollectionBook.getThumbURI().isEmpty()) {

				collectionSelectedBookImage.setTag(mOriginalCollectionBook.getBookCollectionThumbnail());
				mLrImageLoader.display(mOriginalCollectionBook.getBookID(), mOriginalCollectionBook.getBookCollectionThumbnail(), collectionSelectedBookImage, R.drawable.placeholder);
			}

			if (tempCollectionBooks != null) {
				if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1) {
					mTextCollectioHeader.setText(tempCollectionBooks.size() + " " + getResources().getString(R.string.toc_tab_contents));
				} else {
					mTextCollectioHeader.setText(tempCollectionBooks.size() + " " + getResources().getString(R.string.toc_tab_contents));
				}
			}

			txtcollectionBookTitle.setText(book.getBookCollectionTitle());

			//Hiding the first inner book downloadbutton
			mBtnContainer.setVisibility(View.GONE);

			// Set visibilty of inner book collection list
			layoutcollectionInnerListView.setVisibility(View.VISIBLE);
			layoutcollectionHeader.setVisibility(View.VISIBLE);
			layoutDottedLine.setVisibility(View.GONE);
			// show inner book collection list
			mInnerBookCollectionList.setVisibility(View.VISIBLE);
			mTextCollectioHeader.setVisibility(View.VISIBLE);
			mClose.setVisibility(View.GONE);

		}else {
			mBack.setVisibility(View.GONE);
			if(book.getBookCollections().size()>0){
				if (mOriginalCollectionBook != null && mOriginalCollectionBook.getThumbURI() != null && !mOriginalCollectionBook.getThumbURI().isEmpty()) {
					collectionSelectedBookImage.setTag(mOriginalCollectionBook.getThumbURI());
					mLrImageLoader.display(mOriginalCollectionBook.getBookID(), mOriginalCollectionBook.getThumbURI(), collectionSelectedBookImage, R.drawable.placeholder);
				}

				txtcollectionBookTitle.setText(book.getBookCollectionTitle());

				mTvProgress.setVisibility(View.GONE);
				mTextCollectioHeader.setVisibility(View.VISIBLE);
				// set inner book collection strip title and size
				if(tempCollectionBooks !=null){
				mTextCollectioHeader.setText(tempCollectionBooks.size()+" "+getResources().getString(R.string.toc_tab_contents));
				mTextCollectioHeader.setText(tempCollectionBooks.size()+" "+getResources().getString(R.string.toc_tab_contents));
				}
				mBtnContainer.setVisibility(View.GONE);
				// Set visibilty of inner book collection list
				layoutcollectionInnerListView.setVisibility(View.VISIBLE);
				mClose.setVisibility(View.GONE);
				layoutcollectionHeader.setVisibility(View.VISIBLE);
				layoutDottedLine.setVisibility(View.GONE);
				// show inner book collection list
				mInnerBookCollectionList.setVisibility(View.VISIBLE);
				if(book.getBookCollections().size()>0){
					if (getResources().getBoolean(R.bool.is_AAO)) {
						com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, book.getBookCollections());
					} else if (getResources().getBoolean(R.bool.is_Oup_client) ||
							getResources().getBoolean(R.bool.is_GreatBooks_Client)) {
						com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, book.getBookCollections());
					}
					mCollectionArray = book.getBookCollections();
				}

				if (mCurrBookCollectionBook != null) {
					mOriginalCollectionBook=mCurrBookCollectionBook;
					selectCollectionInnerBookFirstTime();
				}
			}
			else
			{
				parentDownloadDeleteAll.setClickable(false);
				// Hiding collections for books that do not have inner books
				mBtnContainer.setVisibility(View.GONE);
				mInnerBookCollectionList.setVisibility(View.GONE);
				mTextCollectioHeader.setVisibility(View.GONE);
			}

		}
		if(mCurrBookSelected != null){
			String tocListString = DBController.getInstance(mContext).getManager().getTocList(String.valueOf(mCurrBookSelected.getBookID()));
			if(Utils.isOnline(mContext) && (tocListString == null || tocListString.isEmpty())) {
				callChapterListAPI();
			}else {
				byte[] data = Base64.decode(tocListString, Base64.DEFAULT);
				String text = new String(data, Charset.defaultCharset());
				if(tocListString != null && !tocListString.isEmpty()) {
					// Stored TOC is "<type>encodedXml<base64 content>"
					String[] str = tocListString.split("encodedXml");

					if (str.length > 1) {
						data = Base64.decode(tocListString.split("encodedXml")[1], Base64.DEFAULT);
						text = new String(data, Charset.defaultCharset());


						if (tocListString.split("encodedXml")[0].contains("audio")) {
							parseAudioReseponse(text);
						} else if (tocListString.split("encodedXml")[0].contains("video")) {
							parseVideoResponse(text);
						} else if (tocListString.split("encodedXml")[0].contains("ncx")) {
							updateTOCCountAfterNCXParse(TOCParseHelper.INSTANCE.parseNCX(text));
						} else if (tocListString.split("encodedXml")[0].contains("xml")) {
							readTocXMLFile(text);
						} else {
							DocumentBuilderFactory factory
									= DocumentBuilderFactory.newInstance();
							DocumentBuilder documentBuilder = null;
							try {
								documentBuilder = factory.newDocumentBuilder();
							} catch (ParserConfigurationException e) {
								e.printStackTrace();
							}


							ArrayList<TableOfContentVO> content = null;

							try {
								content = getNavPointFromXML(documentBuilder.parse(new ByteArrayInputStream(text.getBytes())));
								String chaptersCount = Utils.convertString(mContext, String.valueOf(content.size())).concat(" ").concat(getString(R.string.chapters));
								tvTocCount.setText(chaptersCount);
								chapterListAdapter.setData(content);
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
		if (mCurrBookSelected != null && (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("HTMLWRAP")
				||mCurrBookSelected.getBookAssetType().equals("SCORM"))){
			tlBookInfo.setVisibility(View.GONE);
			rvChapterList.setVisibility(View.GONE);
            tvTocCount.setVisibility(View.GONE);
            ivInternetError.setVisibility(View.GONE);
            tvOfflineInternetError.setVisibility(View.GONE);

			aboutTv.setVisibility(View.VISIBLE);
            selectedView.setVisibility(View.VISIBLE);
            vwTabDivider.setVisibility(View.GONE);
        }
		callTOCAPIForSelectedBook();//to get urls for toc

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();

	String url;
	private TextView mTxtAuthorName;
	private TextView mSeriesTitle;
	private TextView mCopyRightYear;
	private TextView mTextISBN;
	private TextView mPublisherName;
	private TextView mTextPages;
	private TextView mTextLexileMeasure;
	private TextView mTextArLevel;
	private TextView mTextDescriptionHeader;
	private TextView mTextInterestLevel;
	private TextView mCategoryName;
	private TextView mBookType;
	private TextView mLanguage;
	private boolean isInnerViewClicked;

	private ArrayList<UserBookVO> tempCollectionBooks;
	String urlxhtml;
}
