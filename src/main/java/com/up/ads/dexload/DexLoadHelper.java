/*
 * Unpacks dex jars bundled under the asset folder up_android into a private app folder and splices
 * their code into the app's own class loader, so their classes resolve like built-in ones.
 * loadDexes maps requested ad network names to jar names, or hands off to loadAllDexes when none
 * are given. Both pass each jar to loadDexFileFromAssets, which reuses a copy whose MD5 matches
 * the asset or writes a fresh one, checks it, and injects it through injectDexElements. getDexDir
 * picks the folder, and the shared spaceOverflow flag, set when a write runs out of space, makes
 * it switch to fallback folders and makes callers retry once. loadApkClassLoader should run before
 * any load, since injection uses the loader it caches as the new loader's parent.
 */
package com.up.ads.dexload;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.identity.AnalysisReporter;
import com.up.ads.strings2.ParamKeys;
import com.up.ads.tool.SdkLogger;
import com.up.ads.tool.utils.Md5Utils;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DexLoadHelper
{
    /**
     * Static and shared by every load. Once set to true it is never reset here, so for the rest of
     * the process getDexDir skips the default folder and goes straight to the fallback folders.
     */
    private static boolean spaceOverflow = false;// 磁盘空间是否有问题

    /**
     * Cached once by loadApkClassLoader. While it is null, injectDexElements uses the system class
     * loader as the parent instead.
     */
    private static ClassLoader apkClassLoader = null;

    public static void loadApkClassLoader(Context context)
    {
        try
        {
            // Runs only once. After a successful lookup, later calls return at once. After a
            // failed lookup the field stays null, so the next call tries again.
            if (apkClassLoader != null)
            {
                return;
            }

            String packageName = context.getPackageName();

            ClassLoader loader = ClassLoader.getSystemClassLoader();
            Class<?> loadApkCls = loader.loadClass("android.app.LoadedApk");
            Class<?> activityThreadCls = loader.loadClass("android.app.ActivityThread");

            Method currentActivityThreadMethod = activityThreadCls.getMethod("currentActivityThread");
            Object currentActivityThread = currentActivityThreadMethod.invoke(null);

            // ActivityThread keeps mPackages keyed by package name, and each value is a
            // WeakReference to the LoadedApk. A missing entry or a cleared reference ends in a
            // NullPointerException, which the catch below logs.
            Field packagesField = activityThreadCls.getDeclaredField("mPackages");
            packagesField.setAccessible(true);
            Map mPackages = (Map) packagesField.get(currentActivityThread);
            WeakReference wr = (WeakReference) mPackages.get(packageName);

            Field classLoaderField = loadApkCls.getDeclaredField("mClassLoader");
            classLoaderField.setAccessible(true);
            Object loadedApk = wr.get();
            apkClassLoader = (ClassLoader) classLoaderField.get(loadedApk);
        }
        catch (Throwable e)
        {
            SdkLogger.logError("====> invokeTheApkClassLoader fail : " + e);
            e.printStackTrace();
        }
    }


    /**
     * 查找各个请求详情附近广告平台相关的dex文件,并作相应处理
     */
    public static void loadDexes(Context context, List<String> classNames)
    {
        // A null or empty list means every dex_*.jar asset is loaded, not none.
        if (classNames == null || classNames.size() == 0)
        {
            loadAllDexes(context);
            return;
        }

        try
        {
            AssetManager assets = context.getAssets();
            String[] files = assets.list("up_android");
            if (files == null || files.length <= 0)
            {
                return;
            }

            // Copied into a list so contains() can check whether the jar mapped from a name is
            // really bundled.
            List<String> dexnames = new ArrayList<>();
            for (String n : files)
            {
                dexnames.add(n);
            }

            File jarDir = getDexDir(context);
            if (jarDir == null || !jarDir.exists())
            {
                SdkLogger.logError("DexLoadHelper jarDir is wrong: " + jarDir);
                return;
            }

            String dexName = null;
            int mode = 0;
            boolean overflow = false;

            for (String n : classNames)
            {
                // 将广告平台名映射为对应的dex文件名
                if (n.equals("playable_inner_promotion") || n.equals("playableads"))
                {
                    dexName = "dex_playable.jar";
                }
                else
                {
                    // These names are skipped with continue, so dexName keeps the previous name's
                    // value. It is not used until the next name sets it again.
                    if (n.equals("inner") || n.equals("admob2") || n.equals("admob"))
                    {
                        continue;
                    }

                    if (n.equals("unity"))
                    {
                        dexName = "dex_unityads.jar";
                    }
                    else if (n.equals("ironsource_reward_interstitial") || n.equals("ironsource"))
                    {
                        dexName = "dex_ironsource.jar";
                    }
                    else
                    {
                        dexName = "dex_" + n + ".jar";
                    }
                }

                if (dexName != null && dexnames.contains(dexName))
                {
                    // The flag is sampled before the call so that the call that first sets it can
                    // be detected. That call returns 2 without loading, so the jar is tried once
                    // more in the folder getDexDir now returns.
                    overflow = spaceOverflow;

                    mode = loadDexFileFromAssets(context, jarDir, dexName);

                    if (!overflow && spaceOverflow)    // 刚发现空间不足,换目录重试
                    {
                        jarDir = getDexDir(context);

                        if (jarDir == null || !jarDir.exists())
                        {
                            return;
                        }

                        mode = loadDexFileFromAssets(context, jarDir, dexName);
                    }

                    // A negative result comes only from a failure that happens after space has
                    // already run out. Later jars would fail the same way, so the loop stops.
                    if (mode < 0)
                    {
                        break;
                    }
                }
            }
        }
        catch (Throwable e)
        {
            SdkLogger.logError("DexLoadHelper Throwable: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Return codes: 0 means skipped, or failed without stopping callers. 1 means the jar was
     * injected. 2 means a lack of space was just found and the caller should retry in a new
     * folder. -1 means a failure after space had already run out, and callers stop.
     */
    private static int loadDexFileFromAssets(Context context, File jarDir, String fileName)
    {
        if (TextUtils.isEmpty(fileName) || !fileName.endsWith(".jar"))
        {
            return 0;
        }

        // Jars that AdGate already reports as loaded are not copied or injected again.
        if (AdGate.isLoaded(fileName))
        {
            return 0;
        }

        File jarFile = new File(jarDir, fileName);

        InputStream ins = null;
        FileOutputStream fos = null;
        // step records how far the method got. It is sent with the DEX_LOAD_FAIL report, so 31,
        // for example, means the failure came while copying.
        int step = 14;
        try
        {
            ins = context.getAssets().open("up_android" + File.separator + fileName);
            step = 16;

            String md5ofassets = null;

            // A folder sits where the jar should go. delete() only removes an empty folder, so the
            // jar is written under a prefixed name beside it.
            if (jarFile.isDirectory())
            {
                jarFile.delete();
                if (fileName.startsWith("/")) fileName = fileName.substring(1);
                jarFile = new File(jarDir, "up_random_rename_1111101_" + fileName);
            }
            step = 18;
            if (jarFile.exists())
            {
                if (jarFile.isDirectory())// 文件存在但是个文件夹,直接放弃
                {
                    return 0;
                }

                // Hashing reads the asset stream, and that is why the copy below rewinds it with
                // reset() first.
                md5ofassets = Md5Utils.fileMd5(ins, false);
                step = 19;
                String md5offile = null;
                try
                {
                    md5offile = Md5Utils.fileMd5(jarFile);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // A copy that cannot be hashed is deleted here, and the code then falls
                    // through to write a fresh copy.
                    if (md5offile == null)  // md5算不出来才删除
                    {
                        jarFile.delete();
                    }
                }

                if (md5ofassets != null && md5offile != null)
                {
                    // The copy on disk matches the asset byte for byte, so it is injected without
                    // being rewritten.
                    if (md5ofassets.equals(md5offile))
                    {
                        step = 20;
                        ins.close();
                        ins = null;
                        step = 21;
                        injectDexFile(context, jarFile);
                        return 1;// 返回1,已经加载成功
                    }
                    else// 新旧不一,删除旧的dex文件,新文件重写
                    {
                        step = 22;
                        jarFile.delete();

                        // 下面尝试删除对应的优化dex优化包
                        if (fileName.endsWith(".jar"))
                        {
                            // Builds the optimized file name by swapping the three-letter
                            // extension. For example, dex_unityads.jar becomes dex_unityads. plus
                            // dex, which is dex_unityads.dex. Removing it stops a stale optimized
                            // build from being paired with the new jar.
                            String optName = fileName.substring(0, fileName.length() - 3) + "dex";
                            File optFile = context.getDir("optimized_dex", Context.MODE_PRIVATE); // dex存储路径
                            if (optFile.exists())  // 优化文件夹要存在!!!
                            {
                                File optDexFile = new File(optFile, optName);
                                if (optDexFile.exists())
                                {
                                    optDexFile.delete(); // 删除优化包
                                }
                            }
                        }
                    }
                }
            }

            step = 31;
            // Rewinds the asset stream to its first byte. This matters when the hash above has
            // already read it.
            ins.reset();
            fos = new FileOutputStream(jarFile);
            byte[] buf = new byte[4096];
            int l;
            while ((l = ins.read(buf)) != -1)
            {
                fos.write(buf, 0, l);
            }

            fos.close();
            fos = null;

            step = 32;
            // md5ofassets is still null only when no earlier copy existed. In that case the hash
            // is taken now from the rewound stream.
            if (md5ofassets == null)
            {
                step = 33;
                ins.reset();
                step = 34;
                md5ofassets = Md5Utils.fileMd5(ins, false);
            }
            step = 35;
            ins.close();
            ins = null;

            step = 36;
            String md5offile = null;
            try
            {
                md5offile = Md5Utils.fileMd5(jarFile);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(md5ofassets) && !md5ofassets.equals(md5offile))
            {// 从asset文件转到本地文件里的时候md5不一致,说明本地内存空间有问题,这样加载容易出问题的
                step = 37;
                // The bad copy is removed so the next run writes a fresh one instead of finding a
                // file whose hash does not match.
                if (jarFile.exists())
                {
                    jarFile.delete();
                }
                return 0;
            }

            step = 38;
            injectDexFile(context, jarFile);
            return 1;// 返回1,新文件加载完成
        }
        catch (Throwable e)
        {
            if (ins != null)
            {
                try
                {
                    ins.close();
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
            }

            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
            }

            // A failure at step 31 happened while writing, so the file may be only partly written
            // and is deleted.
            if (step == 31 && jarFile.exists())
            {
                jarFile.delete();
            }

            // String.valueOf turns a null message into the text "null", so the checks below never
            // see a null.
            String msg = String.valueOf(e.getMessage()).toLowerCase();

            // Matches messages about disk space overflow, or the usual no space left on device
            // text. This happens only on the first such failure. Afterwards the flag is already
            // set, and the failure is reported below and gives -1.
            if (!spaceOverflow && (msg.contains("disk") && msg.contains("space") && msg.contains("overflow")
                    || msg.contains("no") && msg.contains("space") && msg.contains("left")))
            {
                spaceOverflow = true;
                return 2; // 此处返回2,就是尝试重新找到可写的目录,从asset里面解压
            }

            Map<String, String> map = new HashMap<>();
            map.put("jar_name", fileName);
            map.put("jar_dir", jarDir.getAbsolutePath());
            map.put("dir_exist", jarDir.exists() + "");
            map.put("jar_exist", jarFile.exists() + "");
            map.put("step", step + "");
            map.put("overflow", spaceOverflow + "");
            // Free bytes in the folder are reported to help tell a space problem from other
            // causes.
            map.put("space", jarDir.getUsableSpace() + "");
            map.put("exception", e.getMessage());
            AnalysisReporter.getInstance().addParams(map).setEventName("DEX_LOAD_FAIL").send();

            // Reaching this line with the flag set means the retry folder also failed, so -1 makes
            // the caller stop loading.
            return spaceOverflow ? -1 : 0;
        }
    }

    /**
     * 批量加载本地asset文件中的dex包
     *
     * @param context 当前上下文语境
     */
    public static void loadAllDexes(Context context)
    {
        AssetManager assets = context.getAssets();
        int step = 11;
        try
        {
            String[] files = assets.list("up_android");

            step = 12;
            if (files == null || files.length <= 0)
            {
                return;
            }

            File jarDir = getDexDir(context);
            step = 13;
            if (jarDir == null || !jarDir.exists())
            {
                return;
            }

            int mode = 0;
            boolean overflow;

            ArrayList<String> listFiles = new ArrayList<String>();
            for (String fileName : files)
            {
                // Only assets named dex_*.jar are loaded. Other files in up_android are ignored.
                if (fileName.startsWith("dex_") && fileName.endsWith(".jar"))
                {
                    listFiles.add(fileName);
                }
            }


            // Each special jar is moved to the front in turn. The priority jar is moved last, so
            // the order becomes: the priority jar, then the exo player jar, then the rest in asset
            // listing order.
            String dexSpecialName = "dex_facebook_exo_player.jar"; // 此dex特殊处理,用不到直接省掉
            if (listFiles.contains(dexSpecialName))
            {
                listFiles.remove(dexSpecialName);
                listFiles.add(0, dexSpecialName); // 插到队首
            }

            dexSpecialName = ParamKeys.PRIORITY_DEX_NAME; // 此dex特殊处理,用不到直接省掉
            if (listFiles.contains(dexSpecialName))
            {
                listFiles.remove(dexSpecialName);
                listFiles.add(0, dexSpecialName); // 插到队首
            }

            for (String fileName : listFiles)
            {
                overflow = spaceOverflow;

                mode = loadDexFileFromAssets(context, jarDir, fileName);

                // The same retry-once-in-a-new-folder rule as in loadDexes.
                if (!overflow && spaceOverflow)    // 刚发现空间不足,换目录重试
                {
                    jarDir = getDexDir(context);

                    if (jarDir == null || !jarDir.exists())
                    {
                        return;
                    }

                    mode = loadDexFileFromAssets(context, jarDir, fileName);
                }

                if (mode < 0)
                {
                    break;
                }
            }
        }
        catch (Throwable e)
        {
            // Failures inside loadDexFileFromAssets are caught there. This catch sees only listing
            // or folder errors, and step 11, 12 or 13 tells which.
            Map<String, String> map = new HashMap<>();
            map.put("exception", e.getMessage());
            map.put("step", "" + step);
            AnalysisReporter.getInstance().addParams(map).setEventName("DEX_LOAD_START").send();
        }
    }

    /**
     * 获取存放dex文件的目录
     * When internal space is short or an overflow was found, other folders of the app's own
     * internal storage are tried: jars on shared storage could be replaced by other apps.
     */
    private static File getDexDir(Context context)
    {
        int step = 0;
        long space = 9999999L;
        boolean autocheck = false; // set when free space is too low, to look for another folder
        File jarDir = null;
        String dirPath = null;

        String newName = "up_dexes_files";

        // The default path first uses files/dexes if that folder exists, and otherwise uses
        // files/up_dexes_files, creating it if needed.
        if (!spaceOverflow)
        {
            jarDir = new File(context.getFilesDir(), "dexes"); // 默认的名字
            if (!jarDir.exists())
            {
                step = 100;
                jarDir = new File(context.getFilesDir(), newName);

                if (!jarDir.exists())
                {
                    step = 200;
                    jarDir.mkdirs();
                }
            }

            space = jarDir.getUsableSpace();
            dirPath = jarDir.getAbsolutePath();

            // A value of 0 is not treated as short. Only a positive result under 5 MB starts the
            // fallback search.
            if (space > 0)
            {
                float f = space / 1024f / 1024f;
                if (f < 5f)// space looks short: try another folder
                {
                    step = 300;
                    autocheck = true;
                }
            }
        }

        // The fallback order is: code cache/up_dexes_files, then the no-backup files folder
        // itself, then cache/up_dexes_files, and last files/up_dexes_files. Each is used only when
        // the one before could not be made.
        if (spaceOverflow || autocheck)
        {
            int p = 1;
            File obbFile = context.getCodeCacheDir();

            if (obbFile != null && !obbFile.exists())
            {
                p = 2;
                obbFile.mkdirs();
            }

            if (obbFile != null && obbFile.exists())
            {
                p = 3;
                jarDir = new File(obbFile, newName);
                if (!jarDir.exists())
                {
                    p = 4;
                    jarDir.mkdirs();
                }
            }
            else
            {
                p = 10;
                jarDir = context.getNoBackupFilesDir();

                if (jarDir != null && !jarDir.exists())
                {
                    p = 11;
                    jarDir.mkdirs();
                }

                if (jarDir == null || !jarDir.exists())
                {
                    p = 12;
                    File file = context.getCacheDir();
                    if (file != null)
                    {
                        p = 13;
                        if (!file.exists())
                        {
                            p = 14;
                            file.mkdirs();
                        }
                    }

                    p = 15;
                    jarDir = null;
                    if (file != null && file.exists())
                    {
                        p = 16;
                        jarDir = new File(file, newName);
                        if (jarDir != null && !jarDir.exists())
                        {
                            p = 17;
                            jarDir.mkdirs();
                        }
                    }
                }
            }

            if (jarDir == null || !jarDir.exists()) // none of those could be made: the default folder
            {
                p = 20;
                jarDir = new File(context.getFilesDir(), newName);
                if (jarDir != null && !jarDir.exists())
                {
                    jarDir.mkdirs();
                }
            }

            dirPath = null;
            if (jarDir.exists())
            {
                dirPath = jarDir.getAbsolutePath();

                space = jarDir.getUsableSpace();
                // The chosen folder is dropped if it has under 2.5 MB free, and null is returned.
                // For example, 4 MB free in the default folder sets step to 300. If the fallback
                // then has 2 MB, p becomes 21 and the reported step is 321.
                if (space > 0)
                {
                    float f = space / 1024f / 1024f;
                    if (f < 2.5f)// 空间好像不足,马上弃用
                    {
                        jarDir = null;
                        p = 21;
                    }
                }
            }

            // step holds the default-path stage in the hundreds and p in the units and tens, so
            // one number records both.
            step += p;
        }

        // A failure is reported whenever there is no usable folder. Callers then return without
        // loading anything.
        if (jarDir == null || !jarDir.exists())
        {
            Map<String, String> map = new HashMap<>();
            map.put("jar_dir", dirPath + "");
            map.put("step", "" + step);
            map.put("space", "" + space);
            map.put("autocheck", autocheck + "");
            map.put("exception", "Fail to createDexFileDir");
            AnalysisReporter.getInstance().addParams(map).setEventName("DEX_LOAD_FAIL").send();
        }

        return jarDir;
    }

    /**
     * 从文件向内存中注入dex文件
     *
     * @param context
     * @param jarFile asset文件无法直接操作,所以先行拷贝到sd卡中再进行内存注入操作
     * @throws ClassNotFoundException
     * @throws NoSuchFieldException
     * @throws IllegalAccessException
     */
    private static void injectDexFile(Context context, File jarFile)
            throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException, IOException
    {
        // The jar is copied out of assets first because the loader needs a real file path.
        String dexpath = jarFile.getAbsolutePath();

        injectDexElements(context, dexpath);
    }

    public static boolean loadDexFromPath(String path, boolean update)
    {
        // Returns false when there is no SDK context, when the path is missing or is a folder, or
        // when anything below throws.
        Context context = UPAdsSdk.getContext();
        if (context == null)
        {
            return false;
        }

        File file = new File(path);
        if (file.exists() && file.isFile())
        {
            try
            {
                if(update)
                {
                    // 允许更新,就把当前的优化dex包删掉
                    File optFile = context.getDir("optimized_dex", Context.MODE_PRIVATE); // dex存储路径
                    if (optFile.exists())  // 优化文件夹要存在!!!
                    {
                        String fileName = file.getName();
                        // Assumes a three-letter extension, so a.jar becomes a.dex. A name shorter
                        // than three characters makes substring throw, which lands in the catch
                        // and returns false.
                        String optName = fileName.substring(0, fileName.length() - 3) + "dex";
                        File optDexFile = new File(optFile, optName);
                        if (optDexFile.exists())
                        {
                            optDexFile.delete(); // 删除优化包
                        }
                    }
                }

                injectDexElements(context, path);
                return true;
            }
            catch (Throwable e)
            {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

    private static void injectDexElements(Context context, String mApkFile)
            throws IOException, NoSuchFieldException, ClassNotFoundException, IllegalAccessException, IllegalArgumentException
    {
        // Optimized output for every injected jar goes in one private folder. The deletions above
        // rely on this folder when they remove stale builds.
        File optFile = context.getDir("optimized_dex", Context.MODE_PRIVATE); // dex存储路径
        String mOptimizedDexPath = optFile.getAbsolutePath();

        DexClassLoader dexLoader = null;

        if (Build.VERSION.SDK_INT >= 3)
        {
            dexLoader = new DexClassLoader(mApkFile, mOptimizedDexPath, null, apkClassLoader == null ? ClassLoader.getSystemClassLoader() : apkClassLoader);
        }

        if (dexLoader == null) return;

        // Throws ClassCastException if the app loader is not a PathClassLoader. Callers catch
        // every Throwable, so this ends as a failed load.
        PathClassLoader mParent = (PathClassLoader) context.getClassLoader();

        Field pathListField = Class.forName("dalvik.system.BaseDexClassLoader").getDeclaredField("pathList");

        pathListField.setAccessible(true);

        Field dexElementsField = Class.forName("dalvik.system.DexPathList").getDeclaredField("dexElements");
        dexElementsField.setAccessible(true);

        // The new loader has already opened the jar. Only its dexElements array is borrowed, and
        // the DexClassLoader object itself is not kept.
        Object parentPathList = pathListField.get(mParent);
        Object parentDexElements = dexElementsField.get(parentPathList);
        Object loaderPathList = pathListField.get(dexLoader);
        Object loaderDexElements = dexElementsField.get(loaderPathList);
        Object combineDexElements = combineArrays(parentDexElements, loaderDexElements); //合并内部类元素
        // Replacing the app loader's array appends the jar's elements after the app's own. For a
        // class name that exists in both, lookup finds the app's version first.
        dexElementsField.set(parentPathList, combineDexElements);
    }

    /**
     * 用于合并类成员中的list成员
     */
    private static Object combineArrays(Object arrayLhs, Object arrayRhs)
    {
        // The result uses the left array's element type, so both arrays must hold compatible
        // elements or Array.set throws.
        Class<?> componentType = arrayLhs.getClass().getComponentType();
        int lIndex = Array.getLength(arrayLhs);//左侧数组长度
        int rIndex = Array.getLength(arrayRhs);
        int allIndex = lIndex + rIndex;
        Object result = Array.newInstance(componentType, allIndex);
        // Copies the left array first and then the right one. With lengths 2 and 1, the result has
        // length 3, and index 2 takes right[0]. An empty right array gives a plain copy of the
        // left.
        for (int i = 0; i < allIndex; ++i)
        {
            if (i < lIndex)
            {
                Array.set(result, i, Array.get(arrayLhs, i)); //根据数组下标循环设置值
            }
            else
            {
                Array.set(result, i, Array.get(arrayRhs, i - lIndex));
            }
        }
        return result;
    }

}
