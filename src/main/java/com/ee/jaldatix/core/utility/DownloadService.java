/*
 * Works through the shared download queue one head entry at a time on the IntentService worker
 * thread, while a second thread re-broadcasts the shared progress value every 1.5 seconds. For
 * each entry it downloads the magazine's XML descriptor and parses its version and pages. It then
 * fetches the PDF, each page's thumbnail and module images, and an article file. On success it
 * writes a version file, calls the download URL, drops the "magazine_<id>" key from the stored
 * map, removes the entry and broadcasts completion. The failure paths remove the entry, move it to
 * the failed list, save the map without that key and broadcast failure. Progress runs to 30 for
 * the XML, 30 to 70 for the PDF, climbs from 70 by page, then reaches 100.
 */
package com.ee.jaldatix.core.utility;

import android.app.IntentService;
import android.content.Intent;
import android.os.SystemClock;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import nl.jaldatix.parser.XMLHandler;
import nl.jaldatix.parser.XMLObject;

import org.apache.commons.io.IOUtils;

public class DownloadService extends IntentService {

    /**
     * Public and static. It is set to the head magazine's id when an entry starts and reset to -1
     * when that entry ends, whether it succeeded or failed.
     */
    public static long curDownloadId = -1;
    /**
     * The current progress percentage. The download loop writes it and the ticker thread
     * broadcasts it; it is set back to 0 with curDownloadId.
     */
    int incrementer = 0;
    /**
     * This is the stored map of queued magazines keyed "magazine_<id>". It is reloaded from
     * FileUtility before each removal and saved back afterwards.
     */
    public HashMap<String, Integer> currentDownloadList;

    public DownloadService() {
        super("DownloadService");
    }

    /**
     * The progress broadcast carries the head magazine's id, or 0 when the queue is empty. In the
     * non-empty branch the head is read again inside the try, and any exception there means no
     * broadcast is sent.
     */
    void sendBroadCastToDownloadInProgress(int downloadCount) {
        if (QueueHandler.shared.getFromQueue() == null) {
            Intent intent = new Intent();
            intent.setAction(DownloadReceiver.ACTION_DOWNLOAD_PROGRESS);
            // This extra key and the action must match what DownloadReceiver reads.
            intent.putExtra("download_download_count", downloadCount);
            intent.putExtra("Magazine_Id", 0);
            intent.setPackage(getPackageName());
            intent.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());
            sendBroadcast(intent);
        } else {

            try {
                Intent intent = new Intent();
                intent.setAction(DownloadReceiver.ACTION_DOWNLOAD_PROGRESS);
                intent.putExtra("download_download_count", downloadCount);
                intent.putExtra("Magazine_Id", QueueHandler.shared.getFromQueue().magazineDetailDto.id);
                intent.setPackage(getPackageName());
                intent.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());
                sendBroadcast(intent);
            } catch (Exception e) {
            }

        }

    }

    @Override
    protected void onHandleIntent(Intent workIntent) {

        // The ticker loops forever, re-broadcasting incrementer every 1500 ms. This keeps progress
        // flowing while a single blocking file download holds up the loop below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    SystemClock.sleep(1500);
                    sendBroadCastToDownloadInProgress(incrementer);
                }
            }
        }).start();

        // The queue head is polled once a second. An entry stays at the head until one of the
        // branches below removes it.
        while (true) {
            SystemClock.sleep(1000);
            if (QueueHandler.shared.getFromQueue() == null) {
                continue;
            }
            try {
                String pathPrefix;
                // The URL, DTO and location are read from the head without removing it. Removal
                // happens only at the end of each outcome branch.
                String url = QueueHandler.shared.getFromQueue().downloadUrl;
                MagazineDetailDto objMagazineDetailDto = QueueHandler.shared.getFromQueue().magazineDetailDto;
                String downLocation = QueueHandler.shared.getFromQueue().downloadLocation;
                curDownloadId = objMagazineDetailDto.id;
                // For example, location "/files/" and id 7 give "/files/7/", the folder that
                // receives every file of that magazine.
                pathPrefix = downLocation + objMagazineDetailDto.id + '/';

                incrementer = 1;
                sendBroadCastToDownloadInProgress(1);

                // While the XML downloads, incrementer follows extra + 1. When the download
                // returns, progress is set to 30.
                File objXmlFile = InternetUtility.downloadToFile(url, pathPrefix, true, 30, new InternetUtility.DownlonLoadProgressListner() {
                    @Override
                    public void downloadUpdated(int extra) {
                        incrementer = extra + 1;
                    }
                });

                incrementer = 30;
                sendBroadCastToDownloadInProgress(30);

                // A null file means the XML fetch failed, which leads to the failure branch at the
                // end.
                if (objXmlFile != null) {
                    FileInputStream fis = null;
                    // A file that cannot be opened leaves fis null. The content then stays null
                    // and the "XML is null" failure branch runs.
                    try {
                        fis = new FileInputStream(objXmlFile);
                    } catch (FileNotFoundException e) {
                    }
                    String lXmlFileData = null;
                    if (fis != null) {

                        try {
                            lXmlFileData = IOUtils.toString(fis);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                fis.close();
                            } catch (IOException e) {
                            }
                        }

                    }

                    // Parsing data
                    if (lXmlFileData != null) {

                        XMLHandler objXmlHandler = new XMLHandler(lXmlFileData);
                        XMLObject rootXmlObject = objXmlHandler.getXMLResult();
                        // The version is read here but written to version.txt only when the entry
                        // succeeds.
                        Long magazineVersion = rootXmlObject.getChild("Version").getLongValue();
                        // A descriptor with no Pages yields the null default and goes to the
                        // failure branch.
                        ArrayList<XMLObject> lPages = rootXmlObject.optChildren("Pages", null);
                        if (lPages != null) {


                            // Without the PDF the entry fails below; progress during it is 30 + extra.
                            File objPdfFile = InternetUtility.downloadToFile(CoreApiConstants.getMagazinePdfUrl(objMagazineDetailDto.id), pathPrefix, true,
                                    40, new InternetUtility.DownlonLoadProgressListner() {

                                        @Override
                                        public void downloadUpdated(int extra) {
                                            incrementer = 30 + extra;
                                        }

                                    });

                            // Progress becomes 70 once the PDF call returns, whether or not it
                            // produced a file. The PDF result is checked only at the end.
                            sendBroadCastToDownloadInProgress(70);

                            int totalPages = lPages.size();
                            incrementer = 70;

                            for (int i = 0; i < totalPages; i++) {  // get the thumbnails
                                XMLObject objXmlElement = lPages.get(i);
                                // Retrieve the thumbnail
                                String ThumbnailUrl = objXmlElement.getChild("Thumbnail").getStringValue();

                                // The local name is the URL's last segment under pathPrefix, so a
                                // URL ending in "/img/t1.jpg" maps to "/files/7/t1.jpg". A
                                // thumbnail already on disk is not fetched again.
                                File thumbnail = getCurrentFile(ThumbnailUrl, pathPrefix);
                                if (!thumbnail.exists())
                                    InternetUtility.downloadToFile(ThumbnailUrl, pathPrefix, true);
                                // This uses integer division. With 7 pages each adds 30/7 = 4,
                                // reaching 98. With more than 30 pages each adds 0, so progress
                                // stays at 70 until the 100 broadcast.
                                incrementer += 30 / totalPages;
                                sendBroadCastToDownloadInProgress(incrementer);

                                // Retrieve the modules
                                XMLObject lObjectsContainer = objXmlElement.getChild("Modules");
                                // Each module may list Images, and each image is saved under that
                                // module's folder.
                                ArrayList<XMLObject> lObjects = lObjectsContainer.getChildren();
                                for (int j = 0; j < lObjects.size(); j++) {
                                    XMLObject lCurFrame = lObjects.get(j);

                                    ArrayList<XMLObject> lFrameItems;

                                    // Retrieve the frame items
                                    lFrameItems = lCurFrame.optChildren("Images", null);

                                    if (lFrameItems != null) {
                                        for (int k = 0; k < lFrameItems.size(); k++) {
                                            XMLObject lFrameItem = lFrameItems.get(k);
                                            String imageUrl = lFrameItem.getChild("Location").getStringValue();
                                            // A module with ID 12 puts its images in pathPrefix +
                                            // "modules/12/". Without an ID they go to pathPrefix
                                            // followed by a separator.
                                            Integer frameId = lCurFrame.getChild("ID").getIntegerValue();
                                            String extra = (frameId != null ? "modules" + File.separator + frameId : "");

                                            String imagePrefix = pathPrefix + extra + File.separator;

                                            // As with thumbnails, an image file that already
                                            // exists is skipped.
                                            if (!getCurrentFile(imageUrl, imagePrefix).exists()) {
                                                InternetUtility.downloadToFile(imageUrl, imagePrefix);
                                            }

                                        }
                                    }

                                }
                            }

                            // The article file is fetched and its result is not checked.
                            InternetUtility.downloadToFile(CoreApiConstants.getMagazineArticleUrl(objMagazineDetailDto.id), pathPrefix);

                            sendBroadCastToDownloadInProgress(100);

                            // Completion counts only if the PDF arrived and the network is still
                            // available after all files are fetched; otherwise the entry is handled
                            // as a failure.
                            if (objPdfFile != null && InternetUtility.isInternetAvailable(DownloadService.this)) {

                                // The version file goes in the magazine's folder, so id 7 gives
                                // "/files/7/version.txt".
                                FileUtility.writeVersionFile(downLocation + objMagazineDetailDto.id + File.separator + "version.txt", magazineVersion);

                                // Any error from this server call is printed and ignored, and
                                // completion still goes ahead.
                                String downloadUrl = CoreApiConstants.getMagazineDownloadUrl(DownloadService.this, objMagazineDetailDto.id);
                                try {
                                    InternetUtility.getServerResponse(downloadUrl);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The key is removed and the map saved only when this magazine's
                                // key is present.
                                currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                                if (currentDownloadList != null) {

                                    if (currentDownloadList.containsKey("magazine_" + objMagazineDetailDto.id)) {
                                        currentDownloadList.remove("magazine_" + objMagazineDetailDto.id);
                                        FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);
                                    }
                                }
                                // Shared state is reset before the head is removed, so the ticker
                                // broadcasts 0 with the next head's id, or 0 if the queue is
                                // empty.
                                curDownloadId = -1;
                                incrementer = 0;
                                QueueHandler.shared.removeFromQueue();
                                Intent intent = new Intent();
                                intent.setAction(DownloadReceiver.ACTION_DOWNLOAD_COMPLETE);
                                // DownloadReceiver reads download_object and download_location
                                // from these extras. Setting the package limits delivery to this
                                // app and passes the receiver's package check.
                                intent.putExtra("download_object", objMagazineDetailDto);
                                intent.putExtra("download_location", downLocation);
                                intent.setPackage(getPackageName());
                                intent.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());
                                sendBroadcast(intent);

                            } else {

                                currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                                curDownloadId = -1;
                                incrementer = 0;
                                if (currentDownloadList != null) {
                                    currentDownloadList.remove("magazine_" + objMagazineDetailDto.id);
                                    FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);
                                }

                                // removeFromQueue returns the removed entry, which is added to the
                                // failed download list. When the queue was already empty it
                                // returns null and nothing is added.
                                QueueSystem queueSystem = QueueHandler.shared.removeFromQueue();
                                if (queueSystem != null) {
                                    QueueHandler.shared.addToFailedDownloadList(queueSystem);
                                }
                                Intent intent = new Intent();
                                intent.setAction(DownloadReceiver.ACTION_DOWNLOAD_FAILED);
                                intent.setPackage(getPackageName());
                                intent.putExtra("download_object", objMagazineDetailDto);
                                intent.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());
                                sendBroadcast(intent);

                            }

                        } else {             // if pages not found then broadcast download failed.

                            // This is the same cleanup as the other failure branches: drop the
                            // key, move the entry to the failed list, save the map and broadcast
                            // failure.
                            currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                            curDownloadId = -1;
                            incrementer = 0;
                            if (currentDownloadList != null) {
                                currentDownloadList.remove("magazine_" + objMagazineDetailDto.id);
                            }

                            QueueSystem queueSystem = QueueHandler.shared.removeFromQueue();
                            if (queueSystem != null) {
                                QueueHandler.shared.addToFailedDownloadList(queueSystem);
                            }

                            if (currentDownloadList != null) {
                                FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);
                            }
                            Intent intent = new Intent();
                            intent.setAction(DownloadReceiver.ACTION_DOWNLOAD_FAILED);
                            intent.setPackage(getPackageName());
                            intent.putExtra("download_object", objMagazineDetailDto);
                            intent.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());
                            sendBroadcast(intent);
                        }
                    } else {      // if XML is null then broadcast download failed.

                        // The XML file was downloaded but its content could not be read, so the
                        // entry is failed the same way.
                        currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                        curDownloadId = -1;
                        incrementer = 0;
                        if (currentDownloadList != null) {
                            currentDownloadList.remove("magazine_" + objMagazineDetailDto.id);
                        }

                        QueueSystem queueSystem = QueueHandler.shared.removeFromQueue();
                        if (queueSystem != null) {
                            QueueHandler.shared.addToFailedDownloadList(queueSystem);
                        }

                        if (currentDownloadList != null) {
                            FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);
                        }
                        Intent intent = new Intent();
                        intent.setAction(DownloadReceiver.ACTION_DOWNLOAD_FAILED);
                        intent.setPackage(getPackageName());
                        intent.putExtra("download_object", objMagazineDetailDto);
                        intent.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());
                        sendBroadcast(intent);


                    }

                } else {     // if file is null then broadcast download failed

                    // The XML download returned no file, so the entry is failed the same way.
                    currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                    curDownloadId = -1;
                    incrementer = 0;
                    if (currentDownloadList != null) {
                        currentDownloadList.remove("magazine_" + objMagazineDetailDto.id);
                    }

                    QueueSystem queueSystem = QueueHandler.shared.removeFromQueue();
                    if (queueSystem != null) {
                        QueueHandler.shared.addToFailedDownloadList(queueSystem);
                    }

                    if (currentDownloadList != null) {
                        FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);
                    }

                    Intent intent = new Intent();
                    intent.setAction(DownloadReceiver.ACTION_DOWNLOAD_FAILED);
                    intent.setPackage(getPackageName());
                    intent.putExtra("download_object", objMagazineDetailDto);
                    intent.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());
                    sendBroadcast(intent);
                }
            } catch (Exception e) { // if exceptions are found then broadcast download failed.

                // The DTO may not have been read when the exception occurred, so the entry removed
                // from the queue supplies the id and the broadcast object.
                currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                curDownloadId = -1;
                incrementer = 0;

                // With an empty queue there is nothing to report, so polling resumes without
                // touching the map or broadcasting.
                QueueSystem queueSystem = QueueHandler.shared.removeFromQueue();
                if (queueSystem != null) {
                    QueueHandler.shared.addToFailedDownloadList(queueSystem);
                } else {
                    // nothing left in the queue to report as failed
                    continue;
                }

                if (currentDownloadList != null) {
                    currentDownloadList.remove("magazine_" + queueSystem.magazineDetailDto.id);
                }

                if (currentDownloadList != null) {
                    FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);
                }

                Intent intent = new Intent();
                intent.setAction(DownloadReceiver.ACTION_DOWNLOAD_FAILED);
                intent.setPackage(getPackageName());
                intent.putExtra("download_object", queueSystem.magazineDetailDto);
                intent.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());
                sendBroadcast(intent);

            }

        }

    }

    /**
     * Maps a URL to a local file by appending the text after its last "/" to dir. For a URL with
     * no "/", lastIndexOf gives -1 and the whole string becomes the name.
     */
    private File getCurrentFile(String theUrl, String dir) {
        int lastIndex = theUrl.lastIndexOf("/");
        String name = theUrl.substring(lastIndex + 1);
        String path = dir + name;
        return new File(path);
    }

}
