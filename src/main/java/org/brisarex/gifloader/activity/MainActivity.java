/*
 * A full-screen activity that plays an image sequence in a GifView. On creation it reads an image
 * list from test.xml in the exector folder on external storage and prefixes each name with that
 * folder's path. It passes the list to the view with a 150 ms frame delay and a single play, and
 * registers a listener that logs when playback ends. Tapping the view calls pause, and destroying
 * the activity closes the animation.
 */
package org.brisarex.gifloader.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.brisarex.gifloader.GifAnimationManager;
import org.brisarex.gifloader.R;
import org.brisarex.gifloader.entity.GifConditionInfo;
import org.brisarex.gifloader.parsefile.ImageInfo;
import org.brisarex.gifloader.parsefile.ParseOpfRef;
import org.brisarex.gifloader.util.DisUtil;
import org.brisarex.gifloader.widget.GifView;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class MainActivity extends Activity {
	
	private GifView gifView;
	
	private RelativeLayout layout_2;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		
		// initView must run first, because loadData uses gifView.
		initView();
		
		loadData();
	}

	private void initView(){
		
		gifView = (GifView) findViewById(R.id.gifView);
		// activity_main is also the home screen's layout, where the player stays hidden.
		gifView.setVisibility(View.VISIBLE);
		
		initListener();
	}
	/**
	 * 读取xml文件获取图片列表
	 * @return
	 */
	private List<ImageInfo> readFile(){
		// Stays null if any step fails, since the catch below swallows every exception.
		List<ImageInfo> imageLists = null;
		try{
		      //获得一个SAXParserFactory实例
		      SAXParserFactory factory = SAXParserFactory.newInstance();
		      //通过SAXParserFactory来获得SAXParser实例
		      SAXParser parser = factory.newSAXParser();
		      //通过SAXParser来获得SAXReader
		      XMLReader reader = parser.getXMLReader();
		      // 不解析外部实体
		      try {
		        // These standard SAX features stop the parser from loading external entities that
		        // the XML may reference.
		        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		      } catch (SAXException e) {
		        e.printStackTrace();
		      }
		      //实例ParseOpfRef
		      ParseOpfRef handler = new ParseOpfRef();
		      //读取文件
		      reader.setContentHandler(handler);
		      // When storage is not mounted, getSDDir returns null, the open fails, and this
		      // method returns null.
		      File f = new File(getSDDir() + File.separator + "exector"+ File.separator +"test.xml");
		      InputStream inputStream = new FileInputStream(f);
		      try {
		        InputSource is = new InputSource(inputStream);
		        reader.parse(is);
		      } finally {
		        // Closed in finally, so the stream is released even if parsing throws.
		        inputStream.close();
		      }
		      imageLists = handler.getImageLists();
		      
		      } catch(Exception e){
		        e.printStackTrace();
		      }
		return imageLists;
	}
	/**
	 * 加载数据
	 */
	private void loadData(){
		List<ImageInfo> imageInfos = readFile();
		
		String dirPath = DisUtil.getSDDir() + File.separator + "exector" + File.separator;
		// Names in the XML are relative, so each one gets the full exector directory path here; a
		// null list skips this step and is still passed on.
		if (imageInfos != null) {
			for (ImageInfo item : imageInfos) {
				
				item.setImagePath(dirPath + item.getImagePath());
			}
		}
		GifConditionInfo info = new GifConditionInfo();
		info.setImageInfos(imageInfos);
		// Each frame waits 150 ms, and a show type of 1 plays the sequence once.
		info.setSleepTime(150);
		info.setAnimationShowType(1);
		gifView.setmGifInfo(info);
		try {
			gifView.start(new GifAnimationManager.OverGifAnimationListener() {

				@Override
				public void overGifAnimation(boolean overFlag) {
					if (overFlag) {
						Log.d("debug", "动画结束了");
					}
					
				}
			});
		} catch (GifView.GifConInfoNotFoundException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 初始化监听
	 */
	private void initListener() {
		gifView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gifView.pause();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (gifView != null) {
			// Guarded because onDestroy can run when gifView was never assigned.
			gifView.closeAnimation();
		}
	}
	public String getSDDir() {
		String sdDir = null;
		// Uses the external storage root only when the state is mounted; otherwise it returns
		// null.
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
		if (sdCardExist) {                              
			sdDir = Environment.getExternalStorageDirectory().getPath();       //获取根目录  
		}
		return sdDir;
	}
}
