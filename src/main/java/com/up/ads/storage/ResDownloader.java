/*
 * Downloads resources described by LoadConfig. syncResources reconciles the task map with the
 * current configuration. It queues the main resource package when its URL differs from the one
 * last unpacked, queues the per-ad files not yet in the resource directory, and starts the
 * DownQueue. As the queue's callback, the class checks each finished file against its MD5. The
 * main package is unzipped and its URL recorded on success; other files are copied into the
 * resource directory. Failed or corrupt downloads go into retryTasks, and a single delayed
 * runnable re-queues them once no normal task is left.
 */
package com.up.ads.storage;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AdNetworks.AdInfo;
import com.up.ads.strings2.ParamKeys;
import com.up.ads.identity.AnalysisReporter;
import com.up.ads.identity.PrefsHelper;
import com.up.ads.identity.ThreadHelper;
import com.up.ads.loading.config.LoadConfig;
import com.up.ads.tool.down.DownQueue;
import com.up.ads.tool.down.ResQuest;
import com.up.ads.tool.utils.FileReadUtil;
import com.up.ads.tool.utils.Md5Utils;
import com.up.ads.tool.utils.UnZipper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ResDownloader implements DownQueue.DownCallback {
	
	
	/**
	 * Failed tasks waiting for scheduleRetry to re-queue them, keyed by URL.
	 */
	private Map<String, ResQuest> retryTasks;
	/**
	 * Outstanding tasks keyed by URL. syncResources carries matching entries over between syncs,
	 * and createTask adds new ones.
	 */
	private Map<String, ResQuest> tasks;
	/**
	 * The main package task; onDownSuccess tells it apart from ad files by object identity.
	 */
	private ResQuest currentTask;
	private DownQueue downQueue;
	private int retryRound;
	private int defaultRetry = 1;
	private long lastDownloadTime;
	private boolean unzipping;
	
	/**
	 * Non-null while a retry is pending, so at most one is scheduled at a time; syncResources
	 * cancels it.
	 */
	private Runnable retryRunnable;
	
	private static ResDownloader instance = null;
	public static ResDownloader getInstance() {
		if(instance == null) {
			instance = new ResDownloader();
		}
		return instance;
	}
	
	public void syncResources() {

		LoadConfig globalSettings = LoadConfig.getInstance();

		if(globalSettings == null) return;
		
		if(retryRunnable != null){
			ThreadHelper.removeBackgroundCallback(retryRunnable);
			retryRunnable = null;
		}
		
		if(retryTasks == null)retryTasks = new HashMap<>();
		
		Map<String, ResQuest> leftTasks = new HashMap<>();
		
		//设置下载任务，并迁移以前的任务状态
		String resUrl = globalSettings.getInnerAdsResourceUrl();
		// moveTask carries a task over only if its URL is still in the new configuration, so
		// whatever remains in tasks after these calls is stale.
		moveTask(leftTasks, resUrl);
		
		ArrayList<AdInfo> adsList = globalSettings.getInnerAdInfos();
		
		if(adsList != null && tasks != null){
			for(AdInfo item:adsList) {
				moveTask(leftTasks,item.firstUrl);
				moveTask(leftTasks,item.secondUrl);
				moveTask(leftTasks,item.thirdUrl);	
			}
		}
		
		//删除不再需要的任务
		if(tasks != null && tasks.size()>0) { 
			// Each stale URL is dropped from retryTasks and from the queue before tasks is
			// emptied.
			Set<String> keys = tasks.keySet();
			for(String key:keys) {
				synchronized (retryTasks) {
					retryTasks.remove(key);
				}
				if(downQueue != null) {
					downQueue.deleteDownRequest(key);
				}
			}
			synchronized (tasks) {
				tasks.clear();
			}
		}
		if(tasks == null) {
			tasks = new HashMap<>();
		}
		
		//把未删除的任务重新设置到 tasks 里去
		if(leftTasks.size()>0) {
			// Carried-over tasks go back in, so a download for an unchanged URL keeps its existing
			// request object instead of getting a new one.
			synchronized (tasks) {
				tasks.putAll(leftTasks);
			}
			leftTasks.clear();
		}

		if(downQueue == null) downQueue = new DownQueue();
		// A new main task is created only when none was carried over and the stored finished URL
		// differs. Example: if the config URL equals PREF_FINISHED_URL, currentTask becomes null
		// and the package is not queued. Each new task gets a fresh temp file named with the
		// current time.
		ResQuest newResTask = findTask(resUrl);
		if(newResTask == null) {
			retryRound = 0;
			//sdk tmp file dir
			String finishedUrl = PrefsHelper.getString(UPAdsSdk.getContext(), ParamKeys.PREF_FINISHED_URL);
			if(finishedUrl == null || !finishedUrl.equals(resUrl)){
				File dir = StorageDirs.getTempDir();
				File f = new File(dir, ParamKeys.TMP_FILE_PREFIX
						+ System.currentTimeMillis() + ParamKeys.TMP_FILE_SUFFIX);
				String md5 = globalSettings.getInnerAdsResourceMd5();
				long filesize = globalSettings.getInnerAdsResourceSize();
				newResTask = createTask(resUrl, filesize,md5,f.getAbsolutePath());
				downQueue.addDownResQuest(newResTask);
			}
		}
		currentTask = newResTask;
		if(currentTask != null) {
			AnalysisReporter
			.getInstance()
			.setEventName(ParamKeys.EVENT_RES_START).send();
			downQueue.start(currentTask);
		}
		//设置下次下载任务
		
		if(adsList != null ){
			
			for(AdInfo item:adsList) {

				// Ad files are queued on each sync unless their local copy already exists;
				// createTask replaces any tasks entry for the same URL.
				addTask(item.firstUrl,item.firstSize,item.firstMd5);
				addTask(item.secondUrl,item.secondSize,item.secondMd5);
				addTask(item.thirdUrl,item.thirdSize,item.thirdMd5);
			}
		}		
		downQueue.start();
	}
	
	private void addTask(String url,long size,String md5) {
		if(!StorageDirs.isResFileExists(url)) {
			String name = StorageDirs.toLocalName(url);
			File dir = StorageDirs.getTempDir();
			File f = new File(dir, name+"tmp");
			ResQuest request = createTask(url,size,md5,f.getAbsolutePath());
			downQueue.addDownResQuest(request);
		}
	}
	
	
	/**
	 * Registers the request in tasks under its URL, replacing any earlier entry; tasks must
	 * already exist, which syncResources ensures before calling.
	 */
	private ResQuest createTask(String url,long size,String md5,String savepath) {
		ResQuest res = new ResQuest();
		res.fileSize = size;
		res.md5 = md5;
		res.processCallback = this;
		res.savepath = savepath;
		res.url = url;
		tasks.put(url, res);
		
		return res;
	}
	
	private ResQuest findTask(String url) {
		if(tasks != null && tasks.containsKey(url)) 
			return tasks.get(url);
		else
			return null;
	}
	
	private void moveTask(Map<String, ResQuest> leftDic,String url) {
		ResQuest resQuest = findTask(url);
		if(resQuest != null){
			leftDic.put(url, resQuest);
			if(tasks != null) tasks.remove(url);
		}
	}
	
	
	@Override
	public void onReceive(long downLen, long totalLen, long speed) {
	}

	@Override
	public void onDownSuccess(ResQuest res) {
		// Removing the task first lets the check at the end see whether any normal download is
		// still outstanding.
		synchronized (tasks) {
			tasks.remove(res.url);
		}
		synchronized (retryTasks) {
			if(retryTasks.containsKey(res.url)) {
				retryTasks.remove(res.url);
			}
		}
		if(currentTask == res) {
			//判断md5
			AnalysisReporter.getInstance().setEventName(ParamKeys.EVENT_RES_SUCCESS).send();
			try {
				String md5 = Md5Utils.fileMd5(res.savepath);
				// A null expected MD5 skips the check. On a mismatch the file is deleted and
				// retryTask decides whether it comes back; currentTask stays set in that case.
				if(res.md5!=null&&!res.md5.equals(md5)){
					//md5 error
					File srcFile = new File(res.savepath);
					srcFile.delete();
					retryTask(res);
				} else {
					//开始解压文件
					currentTask = null;
					lastDownloadTime = System.currentTimeMillis();
					unzipping = true;
					File dir = StorageDirs.getUnzipDir();
					String unzippath = dir.getAbsolutePath();
					int r = UnZipper.unzip(res.savepath, unzippath);
					// Only success stores the url, so that the next sync skips it.
					boolean unzipOk = (r == UnZipper.SUCCESS);
					if(unzipOk){
						PrefsHelper.putString(UPAdsSdk.getContext(), ParamKeys.PREF_FINISHED_URL, res.url);
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			
		} else {
			//非主下载任务时，拷贝文件到短期资源目录
			try {
				File srcFile = new File(res.savepath);
				String md5 = Md5Utils.fileMd5(res.savepath);
				if(res.md5!=null&&!res.md5.equals(md5)){
					//md5 error
					srcFile.delete();
					retryTask(res);
				} else{
					File dir = StorageDirs.getResDir();
					// The copy is named by toLocalName, the same path isResFileExists checks, so
					// addTask skips this file on later syncs.
					File newFile = new File(dir, StorageDirs.toLocalName(res.url));
					FileReadUtil.copyFile(srcFile.getAbsolutePath(), newFile.getAbsolutePath());

					//临时文件删除
					srcFile.delete();
				}				
			} catch(Throwable e) {
				e.printStackTrace();
			}
		}

		// Retries are scheduled only after the normal tasks have drained.
		if(tasks.size() == 0 && retryTasks.size()>0) {
			scheduleRetry();
		}
	}

	@Override
	public void onDownFail(Exception e, int errorCode, ResQuest res) {
		synchronized (tasks) {
			tasks.remove(res.url);
		}
		AnalysisReporter.getInstance().setEventName(ParamKeys.EVENT_RES_FAIL).send();
		synchronized (retryTasks) {
			// The first failure only records the task, retried once no normal task is left; the
			// count increments from the second failure on.
			if(!retryTasks.containsKey(res.url)) {
				retryTasks.put(res.url, res);
			}
			else {
				// Example with getRetryTimes() of 3. The first failure only records the task. The
				// second raises retryTimes to 1 and schedules a retry, and the third raises it to
				// 2. The fourth raises it to 3 and moves the task back into tasks without
				// re-queuing it.
				res.retryTimes++;
				if(res.retryTimes>=LoadConfig.getInstance().getRetryTimes()) {
					//重试次数到，从重试列表移除，放入正常任务队列,不再重试
					retryTasks.remove(res.url);
					synchronized (tasks) {
						tasks.put(res.url, res);
					}					
				}
				else {
					scheduleRetry();
				}
			}
		}		
		if(tasks.size() == 0 && retryTasks.size()>0) {
			scheduleRetry();
		}
	}
	
	/**
	 * Used for MD5 mismatches. It increments first and records the task only while the count stays
	 * below the limit. At the limit the task is dropped, because onDownSuccess already removed it
	 * from tasks and retryTasks.
	 */
	private void retryTask(ResQuest res) {
		res.retryTimes++;
		if(res.retryTimes<LoadConfig.getInstance().getRetryTimes()){
			synchronized (retryTasks) {
				if(!retryTasks.containsKey(res.url)) {
					retryTasks.put(res.url, res);
				}
			}
		}
	}
	
	/**
	 * Runs once, five seconds later, on the background thread. It clears retryRunnable first so
	 * later failures can schedule again. It then re-queues every entry without removing it;
	 * entries leave retryTasks only on success, when retries run out, or in syncResources.
	 */
	private void scheduleRetry() {
		if(retryRunnable == null){
			retryRunnable = new Runnable() {
				@Override
				public void run() {
					retryRunnable = null;
					synchronized (retryTasks) {
						Set<String> keys = retryTasks.keySet();
						for(String key:keys) {
							downQueue.addDownResQuest(retryTasks.get(key));
						}
					}
					downQueue.start();
				}
			};
			ThreadHelper.runOnBackgroundDelayed(retryRunnable, 5*1000);
		}		
	}
}
