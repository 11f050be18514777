/*
 * Prepares an unpacked EPUB for the reader and then tells the caller through BookOpenCallback that
 * it can be shown. The task's background step reads the package document to find the rendition
 * layout, then posts the heavier work to the main looper: a first open parses the whole book into
 * the database, and a repeat open only refreshes manifest and media overlay state and reader
 * settings. Both paths end in the handler message INIT_BOOK_SUC, which builds the table of
 * contents from the NCX or XHTML nav file, reloads the book record from the database, and opens
 * it. State is shared through the SDKManager, GlobalDataHolder and GlobalDataManager singletons,
 * so the order of these steps matters.
 */
package com.rentalio.epubreader;

import app.highlight.EpubBookLoader;
import app.highlight.EpubDecryptor;
import app.highlight.EpubDecryptorV3;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.CFIContentVO;
import com.rentalio.customui.datamodel.CFIItemVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.toc.ThumbListVO;
import com.rentalio.epubreader.Utility.EpubConstants;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;

import app.crypto.ChapterTextIndexer;
import app.crypto.CryptoException;

import bookdata.BookResource;
import bookdata.GlossaryEntry;

import helper.AlertDialogHelper;
import helper.DebugConfig;

import logger.AppLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Runs as an AsyncTask, but doInBackground only runs setBook; the parsing itself is posted to the
 * main looper, and the handler then drives table-of-contents loading and the final open on that
 * same thread.
 */
public class InitBook extends AsyncTask<Void, Void, Void> implements EpubConstants {

	private Context mContext;
	/**
	 * Filled by parseTableOfContents; it stays null when no stored path, nav or navMap is found,
	 * and is handed to the book record as its TOC data.
	 */
	ArrayList<TableOfContentVO> mTableOfContents;
	private boolean isGotoSliderPage = true;
	private Document mDocument;
	private NodeList mNodeList;
	private DatabaseManager mDataBaseManager;
	private boolean mIsEncrypt;
	private BookOpenCallback mCallback;
	private long bookId = 0;
	private String bookpath;
	private DocumentBuilderFactory mDocumentBuilderFactory;
	private DocumentBuilder mDocumentBuilder;
	private XPath mXPath;
	private int mNumberOfCFI = 0;
	private int mCFICount = 0;
	BookVO bookVo;
	/**
	 * Text of the OPF metadata element carrying the "rendition:layout" attribute; openBook
	 * switches on fixed layout only when it equals "pre-paginated".
	 */
	private String renditionLayoutValue;
	private BookVO myBook;
	/**
	 * Message codes sent to the handler below; INIT_BOOK only marks the start and has no effect
	 * there.
	 */
	private static final int INIT_BOOK = 0;
	private static final int INIT_BOOK_SUC = 1;
	private static final int INIT_BOOK_FAIL = 2;
	/**
	 * Holds the text of the last chapter file read by getTotalFiles; it is reset to an empty
	 * string for each indexed file.
	 */
	private String maindata;

	/**
	 * The code calls onBookReady and onMediaOverlayChecked; their default bodies forward to
	 * onBookOpened and onMediaOverlay, so an implementer needs only the two abstract methods.
	 */
	public interface BookOpenCallback {
		void onBookOpened();
		void onMediaOverlay(boolean isMediaOverlay);
		default void onBookReady() { onBookOpened(); }
		default void onMediaOverlayChecked(boolean isMediaOverlay) { onMediaOverlay(isMediaOverlay); }
	}
	/**
	 * bookId is a boxed Long that is unboxed into the field, so passing null throws here; it is
	 * also the key used to look up the stored book path in the "EpubPlayer" preferences.
	 */
	public InitBook(Context mContext, BookOpenCallback callback, Long bookId,
			String bookpath,boolean isEncrypt) {
		this.mCallback = callback;
		this.mContext = mContext;
		this.mDataBaseManager = DatabaseManager.getInstance(mContext);
		this.bookId = bookId;
		this.bookpath = bookpath;
		this.mIsEncrypt = isEncrypt;
	}



	/**
	 * Extracts every entry of the archive at in under the directory out, copying in 2048-byte
	 * chunks. mkdir creates only the last directory level, so the parent of out must already
	 * exist.
	 */
	private void doUnzip(String in, String out) throws IOException {

		File file = new File(in);

		// Create the output directory
		File outDir = new File(out);
		outDir.mkdir();
		String outDirPath = outDir.getCanonicalPath() + File.separator;
		ZipFile zip = new ZipFile(file, ZipFile.OPEN_READ);

		for (Enumeration entries = zip.entries(); entries.hasMoreElements();) {
			ZipEntry entry = (ZipEntry) entries.nextElement();
			String entryName = entry.getName();

			long size = entry.getSize();
			// Creating the file in the target directory
			File f = new File(out, entryName);
			// Compares canonical paths so that an entry whose name resolves outside the output
			// directory, for example "../x", is skipped and never written.
			if (!f.getCanonicalPath().startsWith(outDirPath)) {
				continue;
			}

			// Make the directories exists
			File fileParent = f.getParentFile();
			fileParent.mkdirs();
			// extracts the entry into 'f' inside the output directory
			try {

				if (!entry.isDirectory()) {
					BufferedInputStream bis = new BufferedInputStream(zip
							.getInputStream(entry));

					int b;
					int BUFFER_SIZE = 2048;
					byte buffer[] = new byte[BUFFER_SIZE];

					FileOutputStream fos = new FileOutputStream(f);
					BufferedOutputStream bos = new BufferedOutputStream(fos,
							BUFFER_SIZE);

					while ((b = bis.read(buffer, 0, BUFFER_SIZE)) != -1) {
						bos.write(buffer, 0, b);
					}

					bos.flush();
					bos.close();
					bis.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
				continue;
			}
		}
		zip.close();
	}



	/**
	 * Walks the direct children and keeps the last a or span it meets, so for a li holding both a
	 * span and an a, whichever comes later is returned; returns null when there is neither.
	 */
	private Node findAnchorOrSpan(Node node) {
		List<Node> children = node.childNodes();
		Node navItem = null;
		for (org.jsoup.nodes.Node child : children) {
			String nodeName = child.nodeName().toLowerCase(Locale.getDefault())
					.trim();
			if ("a".equals(nodeName) || "span".equals(nodeName))
				navItem = child;
		}
		return navItem;
	}

	/**
	 * Collects only li elements that are direct children of an ol that is itself a direct child of
	 * node; deeper lists are reached by the recursion in getTocFromXHTML.
	 */
	private ArrayList<Node> findListItems(Node node) {
		List<Node> children = node.childNodes();
		ArrayList<Node> listItems = new ArrayList<Node>();
		for (org.jsoup.nodes.Node child : children) {
			String nodeName = child.nodeName().toLowerCase(Locale.getDefault())
					.trim();

			if (nodeName.equals("ol")) {
				List<Node> olChildren = child
						.childNodes();
				for (Node olChild : olChildren) {
					if (olChild.nodeName().toLowerCase(Locale.getDefault())
							.trim().equals("li"))
						listItems.add(olChild);
				}
			}
		}
		return listItems;
	}

	/**
	 * Matches direct element children by exact node name, prefix included, which is why callers
	 * retry with "ncx:"-prefixed names when the plain name finds nothing.
	 */
	public static List<Element> getChildrenByTagName(Element parent, String name) {
		List<Element> nodeList = new ArrayList<Element>();
		for (org.w3c.dom.Node child = parent.getFirstChild(); child != null; child = child
				.getNextSibling()) {
			if (child.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE
					&& name.equals(child.getNodeName())) {
				nodeList.add((Element) child);
			}
		}

		return nodeList;
	}

	/**
	 * Does nothing at all, and never calls the callback, when the book file path does not exist.
	 */
	private void openBook(BookVO myBook) {
		final File file = new File(myBook.getBookFilePath());
		if (file.exists()) {
			if (renditionLayoutValue != null
					&& renditionLayoutValue.equals("pre-paginated")) {
				GlobalDataHolder.getInstance().setEPubFixedLayout(true);
			} else {
				GlobalDataHolder.getInstance().setEPubFixedLayout(false);
			}
			// For an encrypted book, every chapter file is indexed first; only after that is the
			// tamper flag read, so the indexing has to finish before it is checked.
			if (myBook.isBookEncrypt()) {
				getTotalFiles(new File(bookpath), SDKManager.getInstance().getCurrentBookISBN());

				if (!SDKManager.getInstance().isTampered()) {
					mCallback.onBookReady();
				} else {

					// On tampering, the dialog's OK resets the flag and finishes the screen, which
					// requires mContext to be an Activity.
					AlertDialogHelper.show(new View(mContext),1, mContext, mContext.getResources().getString(R.string.Book_launch_failed), mContext.getResources().getString(R.string.Something_has_gone_wrong),
										  new AlertDialogHelper.OkClickListener() {
											  @Override
											  public void onOKClick(View v) {
												  SDKManager.getInstance().setTampered(false);
												  if (mContext!=null) {
													  ((Activity) mContext).finish();
												  }
											  }
										  }
					);

				}

			} else {
				mCallback.onBookReady();
			}
		}
	}

	/**
	 * Full first-open parse: imports search and settings JSON, registers manifest files and media
	 * overlays, builds the table of contents, and writes book info, spine, overlays, resources,
	 * glossary and TOC to the database.
	 */
	private synchronized void parseBook(String bookPath)
			throws CryptoException {
		// This local bookId shadows the field; the field's value is stored in the BookVO, while
		// the id returned by insertBookInfo is the one used as the foreign key for every later
		// insert.
		long bookId = 0;
		try {
			// Create `EpubBookLoader` for EPUB file
			EpubBookLoader epub = new EpubBookLoader(mContext,
					BOOK_TYPE.EPUB, bookPath);

			// Needs GlobalDataHolder's BookVO, which setBook assigns before this runs, because
			// readSearchJsonFile reads the book id from it.
			readSearchJsonFile(epub.getBasePath()+"/search.json");
			readReaderSettingsJsonFile(SDKManager.getInstance().getmReaderSettingsPath());
			// Load all book metadata
			SDKManager.getInstance().setBaseUrlReflowableEpub(epub.getBasePath());
            BookVO localBookVO = epub.loadBookVO();

			if(localBookVO.getManifestList()!=null){
				SDKManager.getInstance().getManifestIDsList().addAll(localBookVO.getManifestList());
				for(final BookVO.Manifest vo:localBookVO.getManifestList()){
					// Every manifest item that has a media overlay sets the flag and fires the
					// callback, so the callback can get true more than once. If the overlay map
					// already holds an entry under the overlay id, it is copied under the item
					// href so that lookups by chapter href also work.
					if(vo!=null && vo.mediaOverlay!=null){
						SDKManager.getInstance().setMediaOverlay(true);
						mCallback.onMediaOverlayChecked(true);
						if(SDKManager.getInstance().getMediaOverlayMap().get(vo.mediaOverlay)!=null){
							SDKManager.getInstance().getMediaOverlayMap().put(vo.href, SDKManager.getInstance().getMediaOverlayMap().get(vo.mediaOverlay));
						}
					}
					// Builds the path from base path plus href and URL-decodes it, so
					// "Text/ch%201.xhtml" becomes ".../Text/ch 1.xhtml". Only files that exist are
					// mapped, keyed by bare file name, so a later item with the same name replaces
					// an earlier one.
					String src = URLDecoder.decode((SDKManager.getInstance().getBaseUrlReflowableEpub() + vo.href),"UTF-8");
					File file= new File(src);
					if(file.exists()){
						SDKManager.getInstance().getManifestIDsMap().put(file.getName(), src);
					}

				}
				// Reports false only once, after the whole manifest is scanned, and only when no
				// item set the overlay flag.
				if(!SDKManager.getInstance().isMediaOverlay()){
					mCallback.onMediaOverlayChecked(false);
				}
			}

			// Create table of content mapping
			TableOfContent localToc = epub.loadTableOfContent(localBookVO);

			// Load the list of book resources (Ex- font, image & etc)
			ArrayList<BookResource> localList1 = epub.loadResources(localBookVO);

			// Load the list of book `Glossary Entries`
			ArrayList<GlossaryEntry> localList2 = epub.loadGlossary(localBookVO);

			// Both steps change the chapter items in localToc, so they must run before
			// saveTableOfContent and the database inserts.
			setChapterOverlay(localToc, localBookVO);
			setChapterHeader(localToc, epub);
			epub.saveTableOfContent(localToc);


			localBookVO.setBookID(this.bookId);
			bookId = this.mDataBaseManager.insertBookInfo(localBookVO);
			this.mDataBaseManager.insertSpine(localBookVO, bookId);
			this.mDataBaseManager.insertChapterOverlay(localToc, bookId);
			this.mDataBaseManager.insertResources(localList1, bookId);
			this.mDataBaseManager.insertGLossary(localList2, bookId);
			this.mDataBaseManager.insertTableOfContents(localToc, bookId);
		} catch (CryptoException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Lighter repeat-open path: it only refreshes the base URL, the manifest maps and the media
	 * overlay state, using the same steps as parseBook, and writes nothing to the database.
	 */
	private synchronized void parseContentOpf(String bookPath)
			throws CryptoException {
		try {
			// Create `EpubBookLoader` for EPUB file
			EpubBookLoader epub = new EpubBookLoader(mContext,
					BOOK_TYPE.EPUB, bookPath);
			SDKManager.getInstance().setBaseUrlReflowableEpub(epub.getBasePath());
			// Load all book metadata
            BookVO localBookVO = epub.loadBookVO();
			if(localBookVO.getManifestList()!=null){
				SDKManager.getInstance().getManifestIDsList().addAll(localBookVO.getManifestList());
				for(final BookVO.Manifest vo:localBookVO.getManifestList()){
					if(vo!=null && vo.mediaOverlay!=null){
						SDKManager.getInstance().setMediaOverlay(true);
						mCallback.onMediaOverlayChecked(true);
						if(SDKManager.getInstance().getMediaOverlayMap().get(vo.mediaOverlay)!=null){
							SDKManager.getInstance().getMediaOverlayMap().put(vo.href, SDKManager.getInstance().getMediaOverlayMap().get(vo.mediaOverlay));
						}
					}
					String src = URLDecoder.decode((SDKManager.getInstance().getBaseUrlReflowableEpub() + vo.href),"UTF-8");
					File file= new File(src);
					if(file.exists()){
						SDKManager.getInstance().getManifestIDsMap().put(file.getName(), src);
					}

				}
				if(!SDKManager.getInstance().isMediaOverlay()){
					mCallback.onMediaOverlayChecked(false);
				}
			}
		} catch (CryptoException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}


	/**
	 * Fills code from one navPoint: the title from its first navLabel, and the base URL and anchor
	 * from content src split at '#'. It then recurses into child navPoints. Entries are also
	 * registered in SDK maps keyed by title, so a repeated title replaces the earlier entry, and
	 * by base URL.
	 */
	public static void recursivelyFillNavItem(Element parent, TableOfContentVO code, String position) {

		List<Element> navLabelL = getChildrenByTagName(parent, "navLabel");
		if(navLabelL.size()==0){
			navLabelL = getChildrenByTagName(parent, "ncx:navLabel");
		}
		if (navLabelL != null && navLabelL.size() > 0) {
			Element navLabel = navLabelL.get(0);
			code.setTitle(navLabel.getTextContent());
		}
		code.setTOCDataPosition(position);
		List<Element> contentL = getChildrenByTagName(parent, "content");
		if(contentL.size()==0){
			contentL = getChildrenByTagName(parent, "ncx:content");
		}
		if (contentL != null && contentL.size() > 0) {
			Element content = contentL.get(0);
			String test = content.getAttribute("src");
			// For src "ch2.xhtml#sec3", value[0] "ch2.xhtml" becomes the base URL and "sec3" the
			// anchor; without '#', only the base URL is set.
			String[] value = test.split("#");
			code.setmBaseUrl(value[0]);

			SDKManager.getInstance().getMaptocdata().put(code.getTitle(), code);
			SDKManager.getInstance().getBaseUrlChapter().put(value[0], code.getTitle());
			if (value.length > 1) {
				code.setmAnchor(value[1]);
			}
		}

		List<Element> children = getChildrenByTagName(parent, "navPoint");
		if(children.size()==0){
			children = getChildrenByTagName(parent, "ncx:navPoint");
		}
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				TableOfContentVO child = new TableOfContentVO();
				// Child positions are the parent position plus a 1-based index, so the second
				// child of "3" is "3.2" and its first child is "3.2.1".
				String childposition = ""+(i+1);
				child.setTOCDataPosition(code.getTOCPosition()+"."+childposition);
				code.getChildren().add(child);
				Element childElm = children.get(i);
				recursivelyFillNavItem(childElm, child, child.getTOCPosition());
			}
		}
	}

	/**
	 * Stores in each chapter item the markup from the start of the chapter file up to and
	 * including the '>' that closes the body tag, for example everything through `<body
	 * class="x">`. The reader uses the platform default charset.
	 */
	private void setChapterHeader(TableOfContent table, EpubBookLoader epub) {

		ArrayList<TableOfContent.ChapterItem> chapterList = null;
		if (table != null)
			chapterList = table.getChapterList();
		if (chapterList != null) {
			for (int j = 0; j < chapterList.size(); j++) {
				TableOfContent.ChapterItem ch = chapterList.get(j);
				String url = epub.getBasePath() + ch.getHref();
				InputStream is = null;
				try {
					is = new FileInputStream(new File(url));
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is));
					StringBuffer data = new StringBuffer();
					String line = null;
					// Reading stops at the first line containing "<body", so the rest of the
					// chapter is never read.
					while ((line = reader.readLine()) != null) {
						data.append(line + "\n");
						if (line.contains("<body")) {
							break;
						}
					}
					int headerClose = data.indexOf("<body");
					int headerEnd = data.indexOf(">", headerClose);
					ch.header = data.substring(0, headerEnd + 1);

					reader.close();
					is.close();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Links each chapter to the href of its media overlay. For manifest [c1 with overlay "s1", s1
	 * with href "smil/c1.smil"], chapter c1 gets "smil/c1.smil".
	 */
	private void setChapterOverlay(TableOfContent table, BookVO vo) {
		ArrayList<TableOfContent.ChapterItem> chapterItems = null;
		if (table != null)
			chapterItems = table.getChapterList();
		if (chapterItems != null) {
			for (int j = 0; j < chapterItems.size(); j++) {
				TableOfContent.ChapterItem ch = chapterItems.get(j);
				String id = ch.getId();
				int count = 0;
				BookVO.Manifest man = null;
				// Finds the first manifest item whose id equals the chapter id and whose overlay
				// attribute is not empty; chapters without one are skipped by the continue below.
				for (count = 0; count < vo.getManifestList().size(); count++) {
					if (id.compareTo(vo.getManifestItem(count).id) == 0
							&& vo.getManifestItem(count).mediaOverlay != null
							&& "".compareTo(vo.getManifestItem(count).mediaOverlay) != 0) {
						man = vo.getManifestItem(count);
						break;
					}
				}
				String subOverlay = "";
				if (man != null)
					subOverlay = vo.getManifestItem(count).mediaOverlay;
				else
					continue;
				String subOverlayUrl = null;
				// The overlay item is searched only from the chapter's own manifest index onward
				// and matched case-insensitively, so an overlay item listed earlier in the
				// manifest is not found.
				for (int k = count; k < vo.getManifestList().size(); k++) {
					if (vo.getManifestItem(k).id.equalsIgnoreCase(subOverlay)) {
						subOverlayUrl = vo.getManifestItem(k).href;
						ch.setMediaOverlayHref(subOverlayUrl);
						break;
					}
				}
			}
		}
	}


	/**
	 * seting default text alignment of reader
	 * 
	 * @param alignMode
	 */
	private void setDefaultAlignment(String alignMode) {
		// The per-user, per-book preference is written only on a first open, so on later opens a
		// value the user changed is kept, while GlobalDataManager always gets the book's default.
		// The key has the form "userId_bookId_text_alignment_mode".
		if (!mDataBaseManager.isBookInited(bookpath)) {
			String pref = KitabooSDKModel.getInstance().getUserID()
					+ "_"
					+ SDKManager.getInstance().getGetLocalBookData()
							.getBookID() + "_text_alignment_mode";
			Utils.insertSharedPrefernceStringValues(mContext,
					"setting_panel_pref", pref, alignMode);
		}
		GlobalDataManager dataManager = GlobalDataManager.getInstance();
		dataManager.setReaderDefaultSettings("Alignment", alignMode);

	}

	/**
	 * seting default font style of reader
	 * 
	 * @param fontFamily
	 */
	private void setDefaultFont(String fontFamily) {
		// Same first-open-only rule, with the key suffix "_font_family"; the write is skipped when
		// there is no context.
		if (!mDataBaseManager.isBookInited(bookpath)) {
			String pref = KitabooSDKModel.getInstance().getUserID()
					+ "_"
					+ SDKManager.getInstance().getGetLocalBookData()
							.getBookID() + "_font_family";
			if (mContext != null)
				Utils.insertSharedPrefernceStringValues(mContext,
						"setting_panel_pref", pref, fontFamily);

		}
		GlobalDataManager dataManager = GlobalDataManager.getInstance();
		dataManager.setReaderDefaultSettings("fontStyle", fontFamily);
	}

	/**
	 * seting default font size of reader
	 * 
	 * @param fontSize
	 */
	private void setDefaultFontSize(String fontSize) {
		// Same first-open-only rule, with the key suffix "_font_size".
		if (!mDataBaseManager.isBookInited(bookpath)) {
			String pref = KitabooSDKModel.getInstance().getUserID()
					+ "_"
					+ SDKManager.getInstance().getGetLocalBookData()
							.getBookID() + "_font_size";
			Utils.insertSharedPrefernceStringValues(mContext,
					"setting_panel_pref", pref, fontSize);
		}
		GlobalDataManager dataManager = GlobalDataManager.getInstance();
		dataManager.setReaderDefaultSettings("fontSize", fontSize);
	}

	/**
	 * seting default line spacing of reader
	 * 
	 * @param lineSpace
	 */
	private void setDefaultLineSpacing(String lineSpace) {
		// Same first-open-only rule, with the key suffix "_line_spacing".
		if (!mDataBaseManager.isBookInited(bookpath)) {
			String pref = KitabooSDKModel.getInstance().getUserID()
					+ "_"
					+ SDKManager.getInstance().getGetLocalBookData()
							.getBookID() + "_line_spacing";
			if (mContext != null)
				Utils.insertSharedPrefernceStringValues(mContext,
						"setting_panel_pref", pref, lineSpace);
		}
		GlobalDataManager dataManager = GlobalDataManager.getInstance();
		dataManager.setReaderDefaultSettings("LineSpacing", lineSpace);
	}

	/**
	 * seting default page margin of reader
	 * 
	 * @param margin
	 */
	private void setDefaultMargin(String margin) {
		// Same first-open-only rule, with the key suffix "_page_margin".
		if (!mDataBaseManager.isBookInited(bookpath)) {
			String pref = KitabooSDKModel.getInstance().getUserID()
					+ "_"
					+ SDKManager.getInstance().getGetLocalBookData()
							.getBookID() + "_page_margin";
			Utils.insertSharedPrefernceStringValues(mContext,
					"setting_panel_pref", pref, margin);
		}
		GlobalDataManager dataManager = GlobalDataManager.getInstance();
		dataManager.setReaderDefaultSettings("Margin", margin);
	}

	/**
	 * seting default day/night mode of reader
	 * 
	 * @param mode
	 */
	private void setDefaultMode(String mode) {
		// Same first-open-only rule, with the key suffix "_day_night_mode".
		if (!mDataBaseManager.isBookInited(bookpath)) {
			String pref = KitabooSDKModel.getInstance().getUserID()
					+ "_"
					+ SDKManager.getInstance().getGetLocalBookData()
							.getBookID() + "_day_night_mode";
			Utils.insertSharedPrefernceStringValues(mContext,
					"setting_panel_pref", pref, mode);
		}
		GlobalDataManager dataManager = GlobalDataManager.getInstance();
		dataManager.setReaderDefaultSettings("Reader Mode", mode);
	}

	/**
	 * seting default scroll mode of reader
	 * 
	 * @param isScroll
	 *            true for scroll mode
	 */
	private void setDefaultScrollMode(boolean isScroll) {
		// On a first open, this also sets the SDK direction and the page-scroll flag: true gives
		// "VERTICAL" with scrolling on, false gives "HORIZONTAL" with it off. On later opens only
		// the GlobalDataManager default is updated.
		if (!mDataBaseManager.isBookInited(bookpath)) {
			String pref = KitabooSDKModel.getInstance().getUserID()
					+ "_"
					+ SDKManager.getInstance().getGetLocalBookData()
							.getBookID() + "_scroll_mode_H_V";
			if (isScroll) {
				Utils.insertSharedPrefernceStringValues(mContext,
						"setting_panel_pref", pref, "VERTICAL");
				SDKManager.getInstance().setReflowableEpubDirection("VERTICAL");
				SDKManager.getInstance().setPageScrollFeatureOn(true);
			} else {
				Utils.insertSharedPrefernceStringValues(mContext,
						"setting_panel_pref", pref, "HORIZONTAL");
				SDKManager.getInstance().setReflowableEpubDirection("HORIZONTAL");
				SDKManager.getInstance().setPageScrollFeatureOn(false);
			}
		}
		GlobalDataManager dataManager = GlobalDataManager.getInstance();
		dataManager.setReaderDefaultSettings("Scroll Mode",
				String.valueOf(isScroll));
	}

	/**
	 * display a toast
	 * 
	 * @param msg
	 */
	private void showMsg(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Joins lines with "\n", adding one after the last line too, so "a\r\nb" becomes "a\nb\n". It
	 * uses the platform default charset and closes the stream.
	 */
	public String convertStreamToString(InputStream inputStream)
			throws Exception {
		BufferedReader br = new BufferedReader(new InputStreamReader(
				inputStream));
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = br.readLine()) != null) {
			sb.append(line);
			sb.append("\n");
		}
		br.close();
		return sb.toString();
	}

	/**
	 * Picks nav elements by any attribute whose key contains ":type", such as epub:type. A
	 * "page-list" nav feeds the thumbnail list, and a "toc" nav is turned into the result; returns
	 * null without a toc nav.
	 */
	public ArrayList<TableOfContentVO> getNavPointFromXHTML(org.jsoup.nodes.Document doc) {
		org.jsoup.nodes.Element tocNav = null, pageListNav = null;
		Elements nav = doc.select("nav");
		for (int i = 0; i < nav.size(); i++) {
			org.jsoup.nodes.Element temp = nav.get(i);
			List<Attribute> attributes = temp.attributes().asList();
			for (int j = 0; j < attributes.size(); j++) {
				// The break only leaves the attribute loop, so when several navs are marked "toc",
				// the last one wins.
				if (attributes.get(j).getKey().contains(":type")
						&& attributes.get(j).getValue().equals("toc")) {
					tocNav = temp;
					break;
				} else if (attributes.get(j).getKey().contains(":type")
						&& attributes.get(j).getValue().equals("page-list")) {
					pageListNav = temp;
				}
			}
		}
		if (pageListNav != null) {
			setThumbnailVOFromXHTML(pageListNav);
		}
		if (tocNav != null) {
			return getTocFromXHTML(tocNav);
		}
		return null;
	}

	/**
	 * Top-level navPoints get positions "1", "2", …; the loop counts from 1 and indexes with i-1.
	 * Returns an empty list when there is no navMap.
	 */
	public ArrayList<TableOfContentVO> getNavPointFromXML(Document doc) {
		ArrayList<TableOfContentVO> arrNavPointCode = new ArrayList<TableOfContentVO>();
		NodeList nodeList = null;
		nodeList = doc.getElementsByTagName("navMap");
		if(nodeList.getLength()==0){
			nodeList = doc.getElementsByTagName("ncx:navMap");
		}
		if (nodeList != null && nodeList.getLength() > 0) {
			Element navMap = (Element) nodeList.item(0);
			int i = 1;
			List<Element> children = getChildrenByTagName(navMap, "navPoint");
			if(children.size()==0){
				children = getChildrenByTagName(navMap, "ncx:navPoint");
			}
			if (children != null) {
				// The third top-level navPoint gets position "3", and its children are numbered
				// "3.1", "3.2" by recursivelyFillNavItem.
				for (; i-1 < children.size(); i++) {
					TableOfContentVO code = new TableOfContentVO();
					Element child = children.get(i-1);
					recursivelyFillNavItem(child, code, ""+i);
					arrNavPointCode.add(code);
				}
			}
		}
		return arrNavPointCode;
	}

	/**
	 * Returns null when the node has no ol/li items, which the recursion uses to leave leaf
	 * entries without children; a li without an a or span is dropped.
	 */
	public ArrayList<TableOfContentVO> getTocFromXHTML(Node parent) {
		ArrayList<Node> listItems = findListItems(parent);
		if (listItems.size() == 0)
			return null;
		ArrayList<TableOfContentVO> localArray = new ArrayList<TableOfContentVO>();
		for (Node child : listItems) {
			TableOfContentVO code = new TableOfContentVO();
			Node navItem = findAnchorOrSpan(child);
			if (navItem != null) {
				// A span usually has no href; jsoup then returns an empty string, so the base URL
				// is "" and no anchor is set.
				String url = navItem.attributes().get("href");
				String title = ((org.jsoup.nodes.Element) navItem).text();
				String[] value = url.split("#");
				String baseUrl = value[0];
				ArrayList<TableOfContentVO> children = getTocFromXHTML(child);
				if (children != null)
					code.setChildren(children);
				code.setTitle(title);
				code.setmBaseUrl(baseUrl);

				SDKManager.getInstance().getMaptocdata().put(code.getTitle(), code);
				SDKManager.getInstance().getBaseUrlChapter().put(baseUrl, code.getTitle());
				
				if (value.length > 1) {
					code.setmAnchor(value[1]);
				}
				localArray.add(code);
			}
		}
		return localArray;
	}

	/**
	 * Walks the book directory and passes the text of each chapter file to ChapterTextIndexer. The
	 * key moves the last four characters of passcode to the front, so "ABCDEFGH" becomes
	 * "EFGHABCD"; passcode must be at least four characters long.
	 */
	public void getTotalFiles(File bookpath, String passcode) {
		File[] file = bookpath.listFiles();
		for(int i=0;i<file.length;i++) {
			// Recursion goes only into directories whose path contains "OEBPS" and not "CSS";
			// everything else goes to the indexing branch.
			if(file[i].isDirectory() && file[i].getPath().contains("OEBPS") && !file[i].getPath().contains("CSS"))
				getTotalFiles(file[i], passcode);
			else{
				try {
					String subKey = passcode.substring(0, passcode.length()-4);
					String mainKey = passcode.substring(passcode.length()-4) + subKey;
					File checkFile = new File(file[i].getPath());
					FileInputStream fis = new FileInputStream(checkFile);
					// Only files under "OEBPS" are indexed, excluding package, style, navigation,
					// JSON, JPEG and "xpgt" files and the last-visited page image.
					if(!file[i].getPath().contains("lastvisited_page.png") && file[i].getPath().contains("OEBPS") && !file[i].getPath().contains(".opf") && !file[i].getPath().contains(".css") && !file[i].getPath().contains(".ncx") && !file[i].getPath().contains(".json")  && !file[i].getPath().contains(".jpg") && !file[i].getPath().contains(".xpgt")){
						maindata = "";
						maindata =convertStreamToString(fis);
						ChapterTextIndexer.index(maindata, mainKey, file[i].getPath());
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * The navigation file path is the value stored under the book id in the "EpubPlayer"
	 * preferences; without it nothing is parsed and mTableOfContents stays unchanged.
	 */
	public void parseTableOfContents() {
		try {
			String bookPath = "";
			SharedPreferences pref = mContext.getSharedPreferences(
					"EpubPlayer", Context.MODE_PRIVATE);
			if (pref.contains("" + bookId)) {
				bookPath = pref.getString("" + bookId, "");
				String decryptedContentOpf = "";
				// Chooses the decryptor by the SDK encryption type "V1", "V2" or "V3",
				// case-insensitively; a missing or unknown type falls back to the V1 decryptor.
				if (SDKManager.getInstance()
						.isEncrypt()) {
					if (SDKManager.getInstance().getEpubEncryptionType() != null && !SDKManager.getInstance().getEpubEncryptionType().isEmpty() && SDKManager.getInstance().getEpubEncryptionType().equalsIgnoreCase("V1")) {
						decryptedContentOpf = EpubDecryptor.decrypt(bookPath, mContext);
					} else if (SDKManager.getInstance().getEpubEncryptionType() != null && !SDKManager.getInstance().getEpubEncryptionType().isEmpty() && SDKManager.getInstance().getEpubEncryptionType().equalsIgnoreCase("V2")) {
						decryptedContentOpf = EpubBookLoader.decrypt(bookPath, mContext, SDKManager.getInstance().getCurrentBookISBN());
					} else if (SDKManager.getInstance().getEpubEncryptionType() != null && !SDKManager.getInstance().getEpubEncryptionType().isEmpty() && SDKManager.getInstance().getEpubEncryptionType().equalsIgnoreCase("V3")) {
						decryptedContentOpf = EpubDecryptorV3.decrypt(bookPath, mContext, SDKManager.getInstance().getCurrentBookISBN());
					} else {
						decryptedContentOpf = EpubDecryptor.decrypt(bookPath, mContext);
					}
				}
				if (bookPath.endsWith(".ncx")) {
					try {

						DocumentBuilderFactory domFactory = DocumentBuilderFactory
								.newInstance();
						DocumentBuilder docBuilder = domFactory
								.newDocumentBuilder();
						Document doc;
						if (SDKManager.getInstance()
								.isEncrypt() && decryptedContentOpf != null && !decryptedContentOpf.isEmpty()) {
							// For NCX, a decrypted result without "encoding=" is tried as a file
							// path and falls back to the original file on any error; a result
							// containing it is ignored and the original file is parsed.
							if (!decryptedContentOpf.contains("encoding=")) {			
								try{
									doc = docBuilder.parse(new File(decryptedContentOpf));
								}catch(Exception e){
									doc = docBuilder.parse(new File(bookPath));
								}
							}else{
								doc = docBuilder.parse(new File(bookPath));
							}
						} else {
							doc = docBuilder.parse(new File(bookPath));
						}

						mTableOfContents = getNavPointFromXML(doc);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						org.jsoup.nodes.Document doc;
						if (SDKManager.getInstance()
								.isEncrypt() && decryptedContentOpf != null && !decryptedContentOpf.isEmpty()) {
							// For a nav XHTML file, a non-empty decrypted result is parsed
							// directly as markup text instead of reading the file.
							doc = Jsoup.parse(decryptedContentOpf, "UTF-8");
						} else {
							doc = Jsoup.parse(new File(bookPath), "UTF-8");
						}
						mTableOfContents = getNavPointFromXHTML(doc);
					} catch (Exception e) {
						if (!DebugConfig.disableLogs) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * Reads a JSON array of {idref, href, content:[{cfi}]} and inserts one row per CFI. Each row
	 * gets a running 1-based counter across all items: items with 3 and 2 CFIs give rows 1–5 and a
	 * total of 5.
	 */
	public void readCFIJsonFile(String fileName) {
		try {
			FileInputStream is = new FileInputStream(new File(fileName));
			InputStream in = new FileInputStream(new File(fileName));
			JSONArray jsonArray = new JSONArray(convertStreamToString(in));
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonArray.get(i);
				CFIItemVO cfiItemVO = new CFIItemVO();
				cfiItemVO.setIdref(jsonObj.get("idref").toString());
				cfiItemVO.setHref(jsonObj.get("href").toString());
				JSONArray contentArray = (JSONArray) jsonObj.get("content");
				cfiItemVO.setContent(contentArray);
				for (int j = 0; j < cfiItemVO.getContent().length(); j++) {
					JSONObject jsonObject = (JSONObject) cfiItemVO.getContent()
							.get(j);
					CFIContentVO cfiContentVO = new CFIContentVO();
					cfiContentVO.setCFI(jsonObject.get("cfi").toString());
					// mCFICount and mNumberOfCFI are fields, so a second call on the same instance
					// keeps counting from the previous totals.
					mCFICount++;
					DatabaseManager
							.getInstance(mContext)
							.insertCFIJson(
									bookId,
									KitabooSDKModel.getInstance().getUserID(),
									cfiItemVO, cfiContentVO, mCFICount);
				}
				mNumberOfCFI += cfiItemVO.getContent().length();
			}
			// Only after all rows are inserted is the total saved, both in preferences and in the
			// SDK; an exception part way through skips both.
			com.rentalio.commons.utils.Utils.insertSharedPrefernceStringValues(mContext,
					"kitabooSDKPreference", Constants.NUMBER_OF_CFI, mNumberOfCFI + "");
			SDKManager.getInstance().setTotalNumberOfCFI(
					mNumberOfCFI);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * Maps the book's reader-settings JSON, parsed with Gson, onto the reader defaults. A missing
	 * file is ignored, and any exception, including a missing value, stops the settings that come
	 * after it.
	 */
	public synchronized void readReaderSettingsJsonFile(String fileName) {
		try {
			if (new File(fileName).exists()) {
				JsonReader reader = new JsonReader(new FileReader(fileName));
				ReaderSettings readerSettings = new Gson().fromJson(reader,
						ReaderSettings.class);
				DefaultReaderFontSetting defaultReaderFontSetting = readerSettings
						.getDefaultReaderFontSetting();
				// The author flag is only ever switched on here, never reset to false.
				if (readerSettings.getKitabooauthor()) {
					SDKManager.getInstance().setAuthorReflow(
							true);
				}
				// Font names map to reader keys: "openSans" → "sans", "georgia" → "georgia",
				// "notoSerif" → "noto", anything else → "default".
				if (defaultReaderFontSetting != null) {
					if (defaultReaderFontSetting.getFont().equalsIgnoreCase(
							"openSans")) {
						setDefaultFont("sans");
					} else if (defaultReaderFontSetting.getFont()
							.equalsIgnoreCase("georgia")) {
						setDefaultFont("georgia");
					} else if (defaultReaderFontSetting.getFont()
							.equalsIgnoreCase("notoSerif")) {
						setDefaultFont("noto");
					} else {
						setDefaultFont("default");
					}

					// Sizes "small" to "x_x_large" map to "textSizeOne" to "textSizeFive"; an
					// unknown size falls back to "textSizeOne".
					if (defaultReaderFontSetting.getFontSize()
							.equalsIgnoreCase("small")) {
						setDefaultFontSize("textSizeOne");
					} else if (defaultReaderFontSetting.getFontSize()
							.equalsIgnoreCase("medium")) {
						setDefaultFontSize("textSizeTwo");
					} else if (defaultReaderFontSetting.getFontSize()
							.equalsIgnoreCase("large")) {
						setDefaultFontSize("textSizeThree");
					} else if (defaultReaderFontSetting.getFontSize()
							.equalsIgnoreCase("x_large")) {
						setDefaultFontSize("textSizeFour");
					} else if (defaultReaderFontSetting.getFontSize()
							.equalsIgnoreCase("x_x_large")) {
						setDefaultFontSize("textSizeFive");
					} else {
						setDefaultFontSize("textSizeOne");
					}

					// Alignment is stored as "1" left, "2" center, "3" right, "4" justify, or ""
					// when unknown.
					if (defaultReaderFontSetting.getAlign().equalsIgnoreCase(
							"left")) {
						setDefaultAlignment("1");
					} else if (defaultReaderFontSetting.getAlign()
							.equalsIgnoreCase("center")) {
						setDefaultAlignment("2");
					} else if (defaultReaderFontSetting.getAlign()
							.equalsIgnoreCase("right")) {
						setDefaultAlignment("3");
					} else if (defaultReaderFontSetting.getAlign()
							.equalsIgnoreCase("justify")) {
						setDefaultAlignment("4");
					} else {
						setDefaultAlignment("");
					}

					// Line spacing maps small/medium/large to "1.4", "1.6" and "1.8"; an unknown
					// value stores "".
					if (defaultReaderFontSetting.getLineSpacing()
							.equalsIgnoreCase("small")) {
						setDefaultLineSpacing("1.4");
					} else if (defaultReaderFontSetting.getLineSpacing()
							.equalsIgnoreCase("medium")) {
						setDefaultLineSpacing("1.6");
					} else if (defaultReaderFontSetting.getLineSpacing()
							.equalsIgnoreCase("large")) {
						setDefaultLineSpacing("1.8");
					} else {
						setDefaultLineSpacing("");
					}

					// Margins map narrow/moderate/wide to "15", "20" and "25"; an unknown value
					// stores "".
					if (defaultReaderFontSetting.getMargin()
							.equalsIgnoreCase("narrow")) {
						setDefaultMargin("15");
					} else if (defaultReaderFontSetting.getMargin()
							.equalsIgnoreCase("moderate")) {
						setDefaultMargin("20");
					} else if (defaultReaderFontSetting.getMargin()
							.equalsIgnoreCase("wide")) {
						setDefaultMargin("25");
					} else {
						setDefaultMargin("");
					}

					// Mode maps to "Night", "Day" or "Sepia"; an unknown mode defaults to "Day".
					if (defaultReaderFontSetting.getMode().equalsIgnoreCase(
							"night")) {
						setDefaultMode("Night");
					} else if (defaultReaderFontSetting.getMode()
							.equalsIgnoreCase("day")) {
						setDefaultMode("Day");
					} else if (defaultReaderFontSetting.getMode()
							.equalsIgnoreCase("sepia")) {
						setDefaultMode("Sepia");
					} else {
						setDefaultMode("Day");
					}
					if (defaultReaderFontSetting.getSrollEnabled()) {
						setDefaultScrollMode(true);
					} else {
						setDefaultScrollMode(false);
					}
				}
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * Reads a JSON array of {toctitle, pagename, textData} and stores each entry as a search row
	 * for the book id in GlobalDataHolder. A missing file only prints the exception.
	 */
	public void readSearchJsonFile(String fileName) {
		try {
			FileInputStream is = new FileInputStream(new File(fileName));
			InputStream in = new FileInputStream(new File(fileName));
			JSONArray jsonArray = new JSONArray(convertStreamToString(in));
			ArrayList<SearchItemVO> searchItems = new ArrayList<SearchItemVO>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonArray.get(i);
				SearchItemVO searchItemVO = new SearchItemVO();
				searchItemVO.setTocTitle(jsonObj.get("toctitle").toString());
				searchItemVO.setChapterName(jsonObj.get("pagename").toString());
				searchItemVO.set_pageTextData(jsonObj.get("textData").toString());
				DatabaseManager
				.getInstance(mContext)
				.insertEncryptedSearch(
						GlobalDataHolder.getInstance().getBookVO().getBookID(), searchItemVO);
			}
			
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * The BookVO and UserVO set here let later steps read the book and user ids before the real
	 * book record is loaded from the database.
	 */
	protected void setBook() {
		bookVo = new BookVO();
		bookVo.setBookID(bookId);
		GlobalDataHolder.getInstance().setBookVO(bookVo);
		UserVO userVO = new UserVO();
		userVO.setUserID(KitabooSDKModel.getInstance().getUserID());
		GlobalDataHolder.getInstance().setUserVO(userVO);
		

		
		// read the rendition layout from the package document
		String contentOpf = bookpath + "/META-INF/container.xml";
		try {
			File xmlFile = new File(contentOpf);
			mDocumentBuilderFactory = DocumentBuilderFactory.newInstance();
			mDocumentBuilder = mDocumentBuilderFactory.newDocumentBuilder();
			mDocument = mDocumentBuilder.parse(xmlFile);
			mDocument.getDocumentElement().normalize();
			mXPath = XPathFactory.newInstance().newXPath();
			// container.xml lists the package document; its path, relative to bookpath, is taken
			// from the first attribute of the first rootfile element.
			String expression = "/container/rootfiles";
			mNodeList = (NodeList) mXPath.compile(expression).evaluate(
					mDocument, XPathConstants.NODESET);
			Element eElement = null;
			for (int i = 0; i < mNodeList.getLength(); i++) {
				eElement = (Element) mNodeList.item(i);
				String opfLink = eElement.getElementsByTagName("rootfile")
						.item(0).getAttributes().item(0).getTextContent();
				String contentOpfPath = bookpath + "/" + opfLink;
				xmlFile = new File(contentOpfPath);
				mDocument = mDocumentBuilder.parse(xmlFile);
				mDocument.getDocumentElement().normalize();
				expression = "/package";
				mNodeList = (NodeList) mXPath.compile(expression).evaluate(
						mDocument, XPathConstants.NODESET);
				for (int j = 0; j < mNodeList.getLength(); j++) {
					Element eElements = (Element) mNodeList.item(i);
					{
						if (eElements.getElementsByTagName("metadata")
								.getLength() > 0) {
							int metaLength = eElements
									.getElementsByTagName("metadata").item(j)
									.getChildNodes().getLength();
							for (int s = 0; s < metaLength; s++) {
								org.w3c.dom.Node meta = eElements
										.getElementsByTagName("metadata")
										.item(j).getChildNodes().item(s);
								if (meta.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
									Element metaElement = (Element) meta;
									int attrLength = metaElement
											.getAttributes().getLength();
									for (int t = 0; t < attrLength; t++) {
										// A metadata element whose attribute value is
										// "rendition:layout" holds the layout; the loop keeps the
										// value of its last child node.
										if (metaElement.getAttributes()
												.item(t).getNodeValue()
												.equals("rendition:layout")) {
											// found value here
											int childNode = metaElement
													.getChildNodes()
													.getLength();
											for (int c = 0; c < childNode; c++) {
												renditionLayoutValue = metaElement
														.getChildNodes()
														.item(c)
														.getNodeValue();
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		catch (Exception exp) {
			// A missing or malformed container or OPF is only logged; setBook still goes on to
			// parse, leaving renditionLayoutValue null, which is the reflowable case.
			AppLogger.getInstance().error("KitabooSDK",
                    mContext.getResources().getString(
                            R.string.wrong_book_data_msg), exp);
		}

		// This message is sent only from the failure paths below, in either runnable.
		final Message message = new Message();
		// A book already recorded in the database takes the light path (parseContentOpf plus
		// settings); otherwise parseBook fills the database. Both send INIT_BOOK_SUC so that the
		// handler can load the stored record.
		if (mDataBaseManager.isBookInited(bookpath)) {

			// Posting to the main looper means the parsing runs on the main thread after
			// doInBackground returns, not on the task's worker thread.
			final Handler mIummyInitBook = new Handler(Looper.getMainLooper());
			mIummyInitBook.post(new Runnable() {

				@Override
				public void run() {
					try {
						parseContentOpf(bookpath);
						readReaderSettingsJsonFile(SDKManager
								.getInstance().getmReaderSettingsPath());
						final Message message1 = new Message();
						message1.what = INIT_BOOK_SUC;
						handler.sendMessage(message1);
					} catch (CryptoException e) {
						message.what = INIT_BOOK_FAIL;
						handler.sendMessage(message);
						e.printStackTrace();
					}
				}
			});

		} else {

			final Handler mIInitBook = new Handler(Looper.getMainLooper());
			mIInitBook.post(new Runnable() {

				@Override
				public void run() {
					try {
						// INIT_BOOK is sent before parsing, but the handler ignores it.
						final Message message1 = new Message();
						message1.what = INIT_BOOK;
						handler.sendMessage(message1);
						parseBook(bookpath);
						final Message message2 = new Message();
						message2.what = INIT_BOOK_SUC;
						handler.sendMessage(message2);
					} catch (CryptoException e) {
						message.what = INIT_BOOK_FAIL;
						handler.sendMessage(message);
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Only does the setup; the work that follows is delivered through the handler.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Void doInBackground(Void... params) {
		setBook();
		return null;
	}
	/**
	 * Adds nothing to the default behaviour; completion is reported through the handler and
	 * openBook instead.
	 */
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}

	/**
	 * Created with no Looper, so it is bound to the thread that constructs InitBook, which must
	 * have a looper, usually the main thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INIT_BOOK:

				break;
			case INIT_BOOK_SUC:

				// The table of contents is parsed before the book record is read, so that
				// setTocdata receives the freshly built list.
				parseTableOfContents();
				// Load all saved book data (from db) for the current book

				myBook = mDataBaseManager.getBookInfo(bookpath);
				// getBookInfo is expected to find a record for bookpath here, written by parseBook
				// on a first open or existing from an earlier one; the flags and lists from this
				// task are then layered onto it.
				myBook.setEncrypt(mIsEncrypt);
				myBook.setSearchlist(DatabaseManager.getInstance(mContext).getAllSearchList(myBook.getBookID()));

				myBook.seteBooktype(EBookType.REFLOWEPUB);

				myBook.setTocdata(mTableOfContents);


				GlobalDataHolder.getInstance().setBookVO(myBook);
				openBook(myBook);
				break;
			case INIT_BOOK_FAIL:

				showMsg(mContext.getResources().getString(R.string.book_open_error_msg));
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Turns each li of the page-list nav into a ThumbListVO holding the link href and text.
	 * Entries are added to the SDK thumbnail list only when thumbnails are required, and they are
	 * added to it, not replacing what is there.
	 */
	public void setThumbnailVOFromXHTML(Node parent) {
		ArrayList<Node> listItems = findListItems(parent);
		if (listItems.size() == 0)
			return;
		for (Node child : listItems) {
			// <li><a href="Sample17.xhtml">Button 1</a></li>
			ThumbListVO code = new ThumbListVO();
			Node navItem = findAnchorOrSpan(child);
			if (navItem != null) {
				String url = navItem.attributes().get("href");
				String title = ((org.jsoup.nodes.Element) navItem).text();
				code.setSrc(url);
				code.setText(title);
				if (SDKManager.getInstance().isThumbnailRequired())
					SDKManager.getInstance().getThumnailPage().add(code);
			}
		}
	}
}
