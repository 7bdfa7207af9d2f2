/*
 * Drives ComicReaderDownloadACT with no server involved. Before each test, setUp writes three
 * completed DownloadData entries for work 103, along with their JPEG page files, under
 * StoragePaths.externalPath. open(index) then starts the reader on one entry and passes the whole
 * list as downloadDatas, so the reader can move between the downloaded episodes. Reading the page
 * list, label text and pull gestures all come from ComicReaderJobTest's static helpers.
 * ImageLoader is initialised in setUp and destroyed in tearDown.
 */
package com.zendatec.cucomic.act;

import static com.zendatec.cucomic.act.ComicReaderJobTest.pages;
import static com.zendatec.cucomic.act.ComicReaderJobTest.pullDownAtTheTop;
import static com.zendatec.cucomic.act.ComicReaderJobTest.pullUpAtTheEnd;
import static com.zendatec.cucomic.act.ComicReaderJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendatec.cucomic.AppHost;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.business.entity.PicturesInfo;
import com.zendatec.cucomic.downLoad.DownloadData;
import com.zendatec.cucomic.entity.ComicAndVideoBase;
import com.zendatec.cucomic.stubserver.Media;
import com.zendatec.cucomic.util.ImageLoaderUtil;
import com.zendatec.cucomic.util.StoragePaths;
import com.zendatec.cucomic.view.IPullDownView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The offline reader (ComicReaderDownloadACT) on episodes of work 103 whose pages lie in the app's
 * download folder as the download engine leaves them (downloadPath/workId_contentId_2/001.jpg ...).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ComicReaderDownloadJobTest {

    /**
     * Holds the entries in episode order 1, 2, 3, and open(index) indexes into it. The same list
     * object goes into the intent, so a test can change an entry before calling open.
     */
    private final List<DownloadData> downloads = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ImageLoader.getInstance().init(ImageLoaderUtil.createImageLoaderConfig(RuntimeEnvironment.getApplication()));
        // Each height is one page, giving episode 1 four pages, episode 2 five and episode 3
        // three. These counts are the ones the navigation test waits for.
        downloads.add(download("10301", 1, 1024, 1000, 980, 960));
        downloads.add(download("10302", 2, 1024, 1010, 990, 970, 950));
        downloads.add(download("10303", 3, 1024, 1000, 900));
    }

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    @Test
    public void readsTheEpisodesFilesInPageOrderWithTheirSizesAndSavesProgressAgainstIt() throws Exception {
        Activity reader = open(1);
        List<String> pages = pages(reader, 5);
        String dir = "file://" + StoragePaths.externalPath + "/103_10302_2/";
        ListView list = ((IPullDownView) reader.findViewById(R.id.list_pages)).getListView();
        int[] heights = {1024, 1010, 990, 970, 950};
        for (int i = 0; i < 5; i++) {
            assertEquals(dir + "00" + (i + 1) + ".jpg", pages.get(i));
            // Each adapter item must carry the height written for its file, for example 1010 for
            // page 2.
            assertEquals(heights[i], ((PicturesInfo) list.getAdapter().getItem(i)).getHeight());
        }
        assertEquals("第2话", text(reader, R.id.chapter_index));

        // Leaving through back saves a type-2 record for work 103. It holds content 10302, subset
        // "2", the episode folder as base address, insertFrom 1 and a page total of 5.
        reader.findViewById(R.id.iv_back).performClick();
        ComicAndVideoBase record = CuComicApplication.instance.cacheManager.findByTypeAndWorksId(2, "103");
        assertEquals("10302", record.getContentid());
        assertEquals("2", record.getResSubset());
        assertEquals(StoragePaths.externalPath + "/103_10302_2", record.getResBaseAddress());
        assertEquals(1, record.getInsertFrom());
        assertEquals(5, record.getMarkTotalNum());
    }

    @Test
    public void movesOnToTheNextAndPreviousDownloadedEpisodes() throws Exception {
        // Starting on episode 1 (4 pages), each pull up must load the next episode, 5 pages and
        // then 3. Each pull down must load the one before it, ending on episode 1's first file.
        Activity reader = open(0);
        pages(reader, 4);
        pullUpAtTheEnd(reader);
        assertTrue(AppHost.waitFor(() -> "第2话".equals(text(reader, R.id.chapter_index)) && pages(reader).size() == 5, 10000));
        pullUpAtTheEnd(reader);
        assertTrue(AppHost.waitFor(() -> "第3话".equals(text(reader, R.id.chapter_index)) && pages(reader).size() == 3, 10000));
        pullDownAtTheTop(reader);
        assertTrue(AppHost.waitFor(() -> "第2话".equals(text(reader, R.id.chapter_index)) && pages(reader).size() == 5, 10000));
        pullDownAtTheTop(reader);
        assertTrue(AppHost.waitFor(() -> "第1话".equals(text(reader, R.id.chapter_index)) && pages(reader).size() == 4, 10000));
        assertTrue(pages(reader).get(0).endsWith("/103_10301_2/001.jpg"));
    }

    @Test
    public void anEpisodeWhoseFilesDoNotMatchItsPagesShowsTheErrorView() throws Exception {
        // Only two heights are listed for five page files, so the counts disagree. The reader must
        // show ll_net_error and hide the loading view.
        downloads.get(1).setHeight("1024,1024");
        Activity reader = open(1);
        assertTrue(AppHost.waitFor(() -> reader.findViewById(R.id.ll_net_error).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, reader.findViewById(R.id.comic_loading).getVisibility());
    }

    /** A completed download of an episode of work 103, with its page files written newest first. */
    private DownloadData download(String contentId, int num, int... heights) throws Exception {
        // The entry is created as COMPLETE with resType 2. Its currentNum later becomes the
        // episode_num extra and its productId is P plus the content id.
        DownloadData data = new DownloadData(contentId, "喵星日记" + num, "103", "", "", DownloadData.COMPLETE);
        data.setResType(2);
        data.setCurrentNum(num);
        data.setWorkName("喵星日记");
        data.setProductId("P" + contentId);
        data.setDownloadPath(StoragePaths.externalPath);
        StringBuilder h = new StringBuilder();
        StringBuilder w = new StringBuilder();
        File dir = new File(StoragePaths.externalPath, data.getFileName());
        dir.mkdirs();
        // Files are written last page first, so page order cannot come from write order. Each file
        // is 720 wide with the height given for its page.
        for (int n = heights.length; n >= 1; n--) {
            Files.write(new File(dir, Media.pageName(n)).toPath(), Media.page(0x336699, n, 720, heights[n - 1]));
        }
        // Builds comma lists with no leading comma. For example, heights 1024, 1000, 900 give
        // "1024,1000,900" and widths "720,720,720".
        for (int height : heights) {
            h.append(h.length() == 0 ? "" : ",").append(height);
            w.append(w.length() == 0 ? "" : ",").append(720);
        }
        data.setHeight(h.toString());
        data.setWidth(w.toString());
        return data;
    }

    /** Opens the reader with the extras HasDownloadListACT sends for the download tapped. */
    private Activity open(int index) {
        // Copies the chosen entry's fields into extras. The whole list is cast to Serializable and
        // sent as downloadDatas.
        DownloadData data = downloads.get(index);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicReaderDownloadACT.class);
        intent.putExtra("title", data.getWorkName());
        intent.putExtra("episode_num", String.valueOf(data.getCurrentNum()));
        intent.putExtra("content_id", data.getContentId());
        intent.putExtra("contentFee", data.getContentFee());
        intent.putExtra("productId", data.getProductId());
        intent.putExtra("workId", data.getWorkId());
        intent.putExtra("downloadDatas", (Serializable) downloads);
        return AppHost.start(intent);
    }
}
