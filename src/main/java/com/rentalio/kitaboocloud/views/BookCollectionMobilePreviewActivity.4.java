package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.toc.AudioTocListResponse;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.toc.ThumbListVO;
import com.rentalio.customui.toc.VideoTocListResponse;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.NetworkUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.download.DownloadReceiver;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.bookinfotoc.FetchTOCSThreeResponse;
import com.rentalio.service.response.bookinfotoc.TocListResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class BookCollectionMobilePreviewActivity extends AppTouchActivity implements NetworkUtils.OnNetworkActiveListener, DownloadPreviewListener, DownloadListener,
        OnDialogYesNoActionListner, 
        BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, 
        android.view.View.OnClickListener, android.view.View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner,
        TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener, DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId {
    private TextView tvTocCount;

    private Context mContext;
	private IBook  mCurrBookSelected;
	private ImageView ivInternetError;
    private TextView tvOfflineInternetError;

    private ChapterListAdapter chapterListAdapter;

    String url;
    String urlxhtml;

	private boolean isEncrypted;

    private void callChapterListAPI() {
        TableOfContentVO listInfoTOCVO = new TableOfContentVO();
        ArrayList<TableOfContentVO> tempTocVO = new ArrayList<>();
        tempTocVO.add(listInfoTOCVO);

        listInfoTOCVO.setTitle(getString(R.string.toc_loading));
        listInfoTOCVO.setChapters(new ArrayList<>());
        chapterListAdapter.setData(tempTocVO);
        if (mCurrBookSelected == null)
            return;

        isEncrypted = false;
        com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCookieManager().getCookieStore().removeAll();
        new ServiceHandler(this, UserController.getInstance(this).getUserVO().getClientID()).downloadBookAPIForTocList(this,
                UserController.getInstance(this).getUserVO().getToken(), String.valueOf(mCurrBookSelected.getBookID())
                , mCurrBookSelected.getBookAssetType(),
                new com.rentalio.service.Interface.IServiceResponseListener() {

                    @Override
                    public void requestCompleted(IServiceResponse response) {
                        callTocListAPI((FetchTOCSThreeResponse) response);
                    }

                    @Override
                    public void requestErrorOccured(ServiceException exception) {
                        TableOfContentVO listInfoTOCVO = new TableOfContentVO();
                        ArrayList<TableOfContentVO> tempTocVO = new ArrayList<>();
                        tempTocVO.add(listInfoTOCVO);

                        listInfoTOCVO.setTitle("Chapters are not available at this moment, Please open the book for details.");
                        listInfoTOCVO.setChapters(new ArrayList<>());
                        chapterListAdapter.setData(tempTocVO);
                    }
                });
    }

	private void callChapterListAPIWithXHTM() {
		TableOfContentVO listInfoTOCVO = new TableOfContentVO();
		ArrayList<TableOfContentVO> tempTocVO = new ArrayList<TableOfContentVO>();
		tempTocVO.add(listInfoTOCVO);

		listInfoTOCVO.setTitle(getString(R.string.toc_loading));
		listInfoTOCVO.setChapters(new ArrayList<TableOfContentVO>());
		chapterListAdapter.setData(tempTocVO);

        if (mCurrBookSelected == null)
            return;

        isEncrypted = false;
        com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCookieManager().getCookieStore().removeAll();
        new ServiceHandler(this, UserController.getInstance(this).getUserVO().getClientID()).downloadBookAPIForTocList(this,
                UserController.getInstance(this).getUserVO().getToken(), String.valueOf(mCurrBookSelected.getBookID())
                , mCurrBookSelected.getBookAssetType(),
                new com.rentalio.service.Interface.IServiceResponseListener() {

                    @Override
                    public void requestCompleted(IServiceResponse response) {
                        callTocListAPIWithxhtml((FetchTOCSThreeResponse) response);
                    }

                    @Override
                    public void requestErrorOccured(ServiceException exception) {
                        TableOfContentVO listInfoTOCVO = new TableOfContentVO();
                        ArrayList<TableOfContentVO> tempTocVO = new ArrayList<TableOfContentVO>();
                        tempTocVO.add(listInfoTOCVO);

                        listInfoTOCVO.setTitle("Chapters are not available at this moment, Please open the book for details.");
                        listInfoTOCVO.setChapters(new ArrayList<TableOfContentVO>());
                        chapterListAdapter.setData(tempTocVO);
                    }
                });
    }

	private void callTocListAPI(FetchTOCSThreeResponse response) {
		if (!url.isEmpty()) return;

		if (response.getResponseMsg().contains("AUDIO&reflow=N")) {
			url = response.getResponseMsg().split("\\?")[0] + "/toc.json";
		} else if (response.getResponseMsg().contains("VIDEO&reflow=N")) {
			url = response.getResponseMsg().split("\\?")[0] + "/toc.json";
		} else if (response.getResponseMsg().contains("EPUB&reflow=Y")) {
			url = response.getResponseMsg().split("\\?")[0] + "/OEBPS/toc.ncx";
			isEncrypted = true;
		} else if (response.getResponseMsg().contains("EPUB&reflow=N")) {
			url = response.getResponseMsg().split("\\?")[0] + "/OPS/toc.ncx";
		} else if (response.getResponseMsg().contains("KITABOO&reflow=N")) {
			url = response.getResponseMsg().split("\\?")[0] + "/OPS/toc.ncx";
		}
		url = response.getContenturl();
		new ServiceHandler(this, UserController.getInstance(this).getUserVO().getClientID()).getTocList(this, UserController.getInstance(this).getUserVO().getToken(), url, new com.rentalio.service.Interface.IServiceResponseListener() {

			@Override
			public void requestCompleted(IServiceResponse response) {
				ivInternetError.setVisibility(View.GONE);
				tvOfflineInternetError.setVisibility(View.GONE);
				TocListResponse toctresponse = (TocListResponse) response;
				String responseTocs = toctresponse.getXmlData();
				String xml = toctresponse.getXmlData();
				String encodedXml = Base64.encodeToString(responseTocs.getBytes(Charset.defaultCharset()), Base64.DEFAULT);
				if(mCurrBookSelected.getBookAssetType().contains("audio")){
					Log.e("TAG", "callTocListAPI: parseAudioReseponse");
					String audioTocUrl = "audioencodedXml"+encodedXml;
					DBController.getInstance(mContext).getManager().setTocList(audioTocUrl.toString(), String.valueOf(mCurrBookSelected.getBookID()));
					parseAudioReseponse(xml);
				}else if(mCurrBookSelected.getBookAssetType().contains("video")){
					String videoTocUrl = "videoencodedXml"+encodedXml;
					DBController.getInstance(mContext).getManager().setTocList(videoTocUrl.toString(), String.valueOf(mCurrBookSelected.getBookID()));
					parseVideoResponse(xml);
				}else {
					if (!url.isEmpty() && url.contains(".xhtml")) {
						parseChapterData(responseTocs);
						urlxhtml = "";
					} else if (!url.isEmpty() && url.contains("toc.xml")) {
						String modifiedtocXmlUrl = "toc.xmlencodedXml"+encodedXml;
						DBController.getInstance(mContext).getManager().setTocList(modifiedtocXmlUrl.toString(), String.valueOf(mCurrBookSelected.getBookID()));
						readTocXMLFile(responseTocs);
					} else if (!url.isEmpty() && url.contains(".ncx")) {
						String modifiedTocUrl = "toc.ncxencodedXml"+encodedXml;
						DBController.getInstance(mContext).getManager().setTocList(modifiedTocUrl.toString(), String.valueOf(mCurrBookSelected.getBookID()));
						final ArrayList<TableOfContentVO> arrayList = TOCParseHelper.INSTANCE.parseNCX(responseTocs);
						updateTOCCountAfterNCXParse(arrayList);
					} else {
						parseData(response);
					}
				}
				urlxhtml = "";
			}

			@Override
			public void requestErrorOccured(ServiceException exception) {
				// Fall back to the XHTML table of contents
				if (urlxhtml.length()==0) {
					callChapterListAPIWithXHTM();
				}
			}
		});
	}

	private void parseData(IServiceResponse response){
		String tocList = DBController.getInstance(this).getManager().getTocList(String.valueOf(mCurrBookSelected.getBookID()));
		if(!tocList.isEmpty()){
			byte[] decoded = Base64.decode(tocList, Base64.DEFAULT);
			String xmltoc = new String(decoded, Charset.defaultCharset());
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = null;
			try {
				builder = dbf.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			ArrayList<TableOfContentVO> tempTocVos = null;
			try {
				Document document = builder.parse(new ByteArrayInputStream(xmltoc.getBytes()));
				tempTocVos = getNavPointFromXML(document);
				String chaptersTxt = Utils.convertString(this, String.valueOf(tempTocVos.size())) + " " +getString(R.string.chapters);

				tvTocCount.setText(chaptersTxt);

				chapterListAdapter.setData(tempTocVos);

			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}

			if (mCurrBookSelected != null)
				selectBookForInfo(mCurrBookSelected);
		}else {
			TocListResponse toctresponse1 = (TocListResponse) response;
			String xml = toctresponse1.getXmlData();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = null;
			try {
				builder = dbf.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			ArrayList<TableOfContentVO> tempTocVos = null;
			try {
				Document document = builder.parse(new ByteArrayInputStream("".getBytes()));
				tempTocVos = getNavPointFromXML(document);
				String chaptersTxt = Utils.convertString(this, String.valueOf(tempTocVos.size())) + " " + getString(R.string.chapters);

				tvTocCount.setText(chaptersTxt);

				chapterListAdapter.setData(tempTocVos);
				Gson gson = new Gson();
				JsonArray jsonArray = (JsonArray) gson.toJsonTree(tempTocVos);
				String encodedXml = Base64.encodeToString(xml.getBytes(Charset.defaultCharset()), Base64.DEFAULT);
				TocListJson myJson = gson.fromJson(jsonArray.toString(), TocListJson.class);
				DBController.getInstance(this).getManager().setTocList(encodedXml, String.valueOf(mCurrBookSelected.getBookID()));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}

			if (mCurrBookSelected != null)
				selectBookForInfo(mCurrBookSelected);
		}
	}

	private void updateTOCCountAfterNCXParse(final ArrayList<TableOfContentVO> arrayList) {
		tvTocCount.setText(Utils.convertString(mContext, String.valueOf(arrayList.size())) + " " + getString(R.string.chapters));
		chapterListAdapter.setData(arrayList);
	}

	private void readTocXMLFile(String xmlData) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder builder = dbf.newDocumentBuilder();
			Document document = builder.parse(new ByteArrayInputStream(xmlData.getBytes()));

			ArrayList<TableOfContentVO> tempTocVos = TOCParseHelper.INSTANCE.getNodePointFromXML(document);
			String chaptersTxt = Utils.convertString(this, String.valueOf(tempTocVos.size())) + " " + getString(R.string.chapters);
			tvTocCount.setText(chaptersTxt);

			chapterListAdapter.setData(tempTocVos);

		} catch (ParserConfigurationException e)
		{
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (SAXException e) {
			throw new RuntimeException(e);
		}

	}

	private void parseVideoResponse(String xml) {
		VideoTocListResponse videoTocListResponse = new Gson().fromJson(xml, VideoTocListResponse.class);
		if (videoTocListResponse.getContent() != null) {
			String chaptersTxt = Utils.convertString(this, String.valueOf(videoTocListResponse.getContent().size())) + " " + getString(R.string.chapters);

			tvTocCount.setText(chaptersTxt);

			chapterListAdapter.setVideoData(videoTocListResponse.getContent());
		}
	}

	private void parseAudioReseponse(String xml) {
		if (xml != null && !xml.isEmpty()) {
			AudioTocListResponse audioTocListResponse = new Gson().fromJson(xml, AudioTocListResponse.class);
			if (audioTocListResponse.getToc() != null) {
				String chaptersTxt = Utils.convertString(this, String.valueOf(audioTocListResponse.getToc().size())) + " " + getString(R.string.chapters);

				tvTocCount.setText(chaptersTxt);

				chapterListAdapter.setAudioData(audioTocListResponse.getToc());
			}
		}

	}


	private void callTocListAPIWithxhtml(FetchTOCSThreeResponse response) {
		urlxhtml = "";
		urlxhtml = response.getResponseMsg().split("\\?")[0] + "/OEBPS/toc.xhtml";
		if (urlxhtml.length() != 0) {
			url = urlxhtml;
		}
		url = response.getContenturl();
		new ServiceHandler(this, UserController.getInstance(this).getUserVO().getClientID()).getTocList(this, UserController.getInstance(this).getUserVO().getToken(), url, new com.rentalio.service.Interface.IServiceResponseListener() {

			@Override
			public void requestCompleted(IServiceResponse response) {
				ivInternetError.setVisibility(View.GONE);
				tvOfflineInternetError.setVisibility(View.GONE);
				if (!url.isEmpty() && url.contains("toc.xhtml")) {
					Log.e("TAG", "callTocListAPI: parseChapterData toc.xhtml");
					TocListResponse toctresponse = (TocListResponse) response;
					parseChapterData(toctresponse.getXmlData());
					urlxhtml = "";
				} else {
					Log.e("TAG", "callTocListAPI: parseNCXTOCate ");
					parseNCXTOCate(response);
				}
			}

			@Override
			public void requestErrorOccured(ServiceException exception) {
				TableOfContentVO listInfoTOCVO = new TableOfContentVO();
				ArrayList<TableOfContentVO> tempTocVO = new ArrayList<TableOfContentVO>();
				tempTocVO.add(listInfoTOCVO);

				listInfoTOCVO.setTitle("Chapters are not available at this moment, Please open the book for details.");
				listInfoTOCVO.setChapters(new ArrayList<TableOfContentVO>());
				chapterListAdapter.setData(tempTocVO);
			}
		});
	}

	private void parseNCXTOCate(IServiceResponse response) {
		String tocList = DBController.getInstance(this).getManager().getTocList(String.valueOf(mCurrBookSelected.getBookID()));
		if(tocList != null && !tocList.isEmpty()){
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = null;
			try {
				builder = dbf.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			ArrayList<TableOfContentVO> tempTocVos = null;
			try {
				Document document = builder.parse(new ByteArrayInputStream("".getBytes()));
				tempTocVos = getNavPointFromXML(document);
				String chaptersTxt = Utils.convertString(this, String.valueOf(tempTocVos.size())) + " " + getString(R.string.chapters);

				tvTocCount.setText(chaptersTxt);

				chapterListAdapter.setData(tempTocVos);

			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}


		}else {
			TocListResponse toctresponse1 = (TocListResponse) response;
			String xml = toctresponse1.getXmlData();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = null;
			try {
				builder = dbf.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			ArrayList<TableOfContentVO> tempTocVos = null;
			try {
				Document document = builder.parse(new ByteArrayInputStream(xml.getBytes()));
				tempTocVos = getNavPointFromXML(document);
				String chaptersTxt = Utils.convertString(this, String.valueOf(tempTocVos.size())) + " " + getString(R.string.chapters);

				tvTocCount.setText(chaptersTxt);

				chapterListAdapter.setData(tempTocVos);
				Gson gson = new Gson();
				JsonArray jsonArray = (JsonArray) gson.toJsonTree(tempTocVos);
				String encodedXml = Base64.encodeToString(xml.getBytes(Charset.defaultCharset()), Base64.DEFAULT);
				TocListJson myJson = gson.fromJson(jsonArray.toString(), TocListJson.class);
				DBController.getInstance(this).getManager().setTocList(encodedXml, String.valueOf(mCurrBookSelected.getBookID()));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}


		}
	}

	private ArrayList<TableOfContentVO> parseChapterData(String responseTocs) {
		String encodedXml = Base64.encodeToString(responseTocs.getBytes(Charset.defaultCharset()), Base64.DEFAULT);
		DBController.getInstance(this).getManager().setTocList(encodedXml, String.valueOf(mCurrBookSelected.getBookID()));
		ArrayList<TableOfContentVO> tempTocVos = new ArrayList<TableOfContentVO>();
		Elements elements = null;
		org.jsoup.nodes.Element tocListElement = null;
		org.jsoup.nodes.Element pageListElement = null;
		elements = Jsoup.parse(responseTocs).select("nav");

		for (int i = 0; i < elements.size(); i++) {
			org.jsoup.nodes.Element element = elements.get(i);
			List<Attribute> attributeList = element.attributes().asList();
			for (int j = 0; j < attributeList.size(); j++) {
				if (attributeList.get(j).getKey().contains(":type") && attributeList.get(j).getValue().equals("toc")) {
					tocListElement = element;
					break;
				} else if (attributeList.get(j).getKey().contains(":type") && attributeList.get(j).getValue().equals("page-list")) {
					pageListElement = element;
				}
			}
		}

		if (pageListElement != null) {
			setThumbnailVOFromXHTML(pageListElement);
		}

		if (tocListElement != null) {
			tempTocVos = getTocFromXHTML(tocListElement);
			String chaptersTxt = Utils.convertString(this, String.valueOf(tempTocVos.size())) + " " + getString(R.string.chapters);
			tvTocCount.setText(chaptersTxt);
			chapterListAdapter.setData(tempTocVos);
		}
		return tempTocVos;
	}

	private Node findAnchorOrSpan(Node list) {
		Node temp = null;
		for (Node childElement : list.childNodes()) {
			if ("a".equals(childElement.nodeName().toLowerCase(Locale.getDefault()).trim()) || "span".equals(childElement.nodeName().toLowerCase(Locale.getDefault()).trim())) {
				temp = childElement;
			}
		}
		return temp;
	}

	public void setThumbnailVOFromXHTML(Node pageListElement) {
		ArrayList<Node> listItems = findListItems(pageListElement);
		if (listItems.size() == 0) {
			return;
		}
		for (Node listItem : listItems) {
			ThumbListVO thumbListVO = new ThumbListVO();
			Node thumbnailElement = findAnchorOrSpan(listItem);
			if (thumbnailElement != null) {
				String href = thumbnailElement.attributes().get("href");
				String text = ((org.jsoup.nodes.Element) thumbnailElement).text();
				thumbListVO.setSrc(href);
				thumbListVO.setText(text);
				if (SDKManager.getInstance().isThumbnailRequired()) {
					SDKManager.getInstance().getThumnailPage().add(thumbListVO);
				}
			}
		}
	}



}
