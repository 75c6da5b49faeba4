/*
 * Coordinates upgrades of this service and of desktop clients under the /upgrade path. Several
 * endpoints fetch information.json from the gateway URL and compare its update-zip version with
 * the newest version folder under the web app's upgrade directory. They then start or report a
 * download, or stream the local zip back to the caller. The excute endpoint broadcasts "updateExe"
 * over UDP, copies an updater executable and two DLLs into a fresh upgrade-<uuid> folder, points
 * the Base64 JSON argument at the local zip and runs the updater. Calls share the static status
 * flag plus Utils.downloadUpdatePackStatus and Utils.stop_down, and every getCurrentPackVersion
 * call prunes older version folders.
 */
package com.norsavan.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norsavan.common.CompareDB;
import com.norsavan.common.HttpClientUtils;
import com.norsavan.common.Utils;
import com.norsavan.model.AppList;
import com.norsavan.model.Organizations;
import com.norsavan.model.Upgrade;
import com.norsavan.model.UpgradeInfo;
import com.norsavan.service.CacheService;
import com.norsavan.service.UpgradeService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/upgrade")
public class UpgradeController {

    Logger log = LoggerFactory.getLogger(UpgradeController.class);

    /**
     * 0-程序运行中
     * 1-执行升级中
     */
    private static int status = 0;

    @Resource(name = "upgradeServiceImpl")
    private UpgradeService upgradeService;

    /**
     * 注入缓存类
     */
    @Autowired
    private CacheService cacheService;

    @RequestMapping("excute")
    @ResponseBody
    public Map<String,Object> upgrade(HttpServletRequest request, UpgradeInfo upgradeInfo) {
        Map<String,Object> map = new HashMap<>();
        log.info("api调用升级程序开始---");
        // Each call holds the controller's monitor while it sleeps for one second, so concurrent
        // excute calls pass this point at least a second apart. The status check and the set to 1
        // below run after the lock is released.
        synchronized(this){
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                log.info(e.getMessage(), e);
            }
        }
        // When another call has already set status to 1, code "1" is returned before anything is
        // sent or copied.
        if (status == 1) {
            log.info("程序正在升级，请稍后重试"+new Date());
            map.put("code","1");
            map.put("msg","程序正在升级，请稍后重试");
            return map;
        }
        // 更新为执行升级中
        status = 1;

        // 广播通知PC-POS进行升级
        for (int i = 0; i < 3; i++) {
            log.info("广播第" + (i + 1) + "次");
            // A new socket is opened and closed for each of the three sends. Any failure,
            // including resolving the broadcast address from CompareDB, resets status to 0 and
            // aborts before any files are deleted or copied.
            try (DatagramSocket dp = new DatagramSocket()) {
                String msg = "updateExe";// 要发送的数据
                byte[] data = msg.getBytes("utf-8");
                // 再次，构建DatagramPacket对象
                // 参数：1，发射内容的数组；2，数组长度；3，主机地址（此处为广播地址）；4，接收方主机应用程序指定的端口
                DatagramPacket dpacket = new DatagramPacket(data, data.length, InetAddress.getByName(CompareDB.getBroadcast()),
                        13060);
                // 发射
                dp.send(dpacket);

                log.info("-----------------消息已发送:" + msg);
            } catch (Exception e) {
                log.error("msg", "无法发送升级程序到PC-POS，升级取消");
                log.error(e.getMessage(),e);
                // 升级取消，恢复为程序运行中
                status = 0;
                map.put("code","1");
                map.put("msg","无法发送升级程序到PC-POS，升级取消");
                return map;
            }
        }

        // 1、拷贝文件到临时目录（删除历史文件）
        String filePath =  CompareDB.getLicenseUrl();
        File file = new File(filePath);
        // Removes every entry under the license path whose name contains "upgrade-". Folders are
        // emptied one level deep first, because File.delete fails on a non-empty directory.
        File[] files = file.listFiles();
        for (File f : files) {
            if (f.getName().contains("upgrade-")) {
                if (f.isFile()) {
                    f.delete();
                } else {
                    File[] listFiles = f.listFiles();
                    for (File file2 : listFiles) {
                        file2.delete();
                    }
                    f.delete();
                }
            }
        }
        // 本机工程下建
        log.info("api调用升级程序，复制升级文件到临时表---");
        // The source files come from the upgrade folder under the classpath root, the location
        // that getResource("/") resolves to.
        String path = UpgradeController.class.getResource("/").getPath();
        log.info(UpgradeController.class.getResource("/").getPath());
        File upgradeFile = new File(path + "/upgrade/PinZhi.Catering.Update.exe");
        File newtonsoft = new File(path + "/upgrade/Newtonsoft.Json.dll");
        File sqldata = new File(path + "/upgrade/MySql.Data.dll");
        String uuid = UUID.randomUUID().toString();
        File dir = new File(filePath + "upgrade-" + uuid);
        // 创建文件夹,文件夹名称：upgrade-uuid
        if (!dir.exists()) {
            // mkdir creates only the last level, so filePath must already exist, as the listFiles
            // call above already required.
            dir.mkdir();
        }
        File pzuploadexe = new File(dir.getPath() + "/PinZhi.Catering.Update.exe");
        File newtonsoft2 = new File(dir.getPath() + "/Newtonsoft.Json.dll");
        File sqldata2 = new File(dir.getPath() + "/MySql.Data.dll");

        try {
            // Files.copy without options throws if the target exists, and the fresh uuid folder
            // keeps the targets absent. Any copy failure lands in the catch below, which resets
            // status.
            Files.copy(upgradeFile.toPath(), pzuploadexe.toPath());
            Files.copy(newtonsoft.toPath(), newtonsoft2.toPath());
            Files.copy(sqldata.toPath(), sqldata2.toPath());
            //拼接ZIP地址
            String upgradeParentPath = request.getSession().getServletContext().getRealPath("/") + "upgrade/" ;
            //取最新版本号
            String curVersion = getCurrentPackVersion(upgradeParentPath);
            //拼接地址至upgradeinfo里面
            log.info("input: "+upgradeInfo.getJsonStr());
            JSONObject infoJson = (JSONObject) JSON.parse(new String(Base64.getDecoder().decode(upgradeInfo.getJsonStr().getBytes("utf-8")),"utf-8"));
            infoJson.put("UpdateZipUrl", upgradeParentPath+curVersion+"/update.zip");
            upgradeInfo.setJsonStr(new String(Base64.getEncoder().encode(infoJson.toJSONString().getBytes("utf-8"))));
            log.info("output: "+upgradeInfo.getJsonStr());
            // 2、启动升级程序（参数：json串，临时目录名，机构串）
            log.info("api调用升级程序，启动升级程序---Start");
            // The arguments are passed as an array, so the Base64 text, the folder name and ognStr
            // each arrive as one argument with no shell splitting. String.valueOf turns a null
            // ognStr into the text "null".
            Process process = Runtime.getRuntime().exec(new String[] {
                    pzuploadexe.getPath(), upgradeInfo.getJsonStr(), "upgrade-" + uuid, String.valueOf(upgradeInfo.getOgnStr())});
            log.info("api调用升级程序，启动升级程序---成功");
            // waitFor blocks this request thread until the updater exits. The exit code is not
            // read, so success is reported whenever no exception occurs.
            process.waitFor();

        } catch (Exception e) {
            log.info(e.getMessage(), e);
            //升级异常，重置升级状态
            log.info("API程序升级失败"+new Date());
            e.printStackTrace();
            status = 0;
            map.put("code","1");
            map.put("msg","API程序升级失败");
            return map;
        }
        map.put("code","0");
        map.put("msg","操作成功！");
        // status goes back to 0 on both the success and the failure path, so later excute calls
        // are accepted.
        status = 0;
        return map;
    }

    /**
     * 程序启动，定时调用该接口，来确认本地是否需要升级
     *
     * @param request
     * @return
     */
    @ResponseBody
    @RequestMapping("get")
    public synchronized Map<String,Object> getUpgradeInfo(HttpServletRequest request, Integer downType) {
        /**downType=3通知重新下载*/
        log.info("下载状态-------------"+Utils.downloadUpdatePackStatus);
        // Polled by clients to learn whether a pack is downloaded, downloading or invalid, whether
        // the desktop app version differs, and how many bytes are done.
        log.info("升级程序调用downType--"+downType);
        // downType 3 asks for a re-download. The shared status becomes 3 unless a download is in
        // progress (1), and status 3 makes downloadUpgradePack skip its "already present" checks.
        if(downType!=null && downType.intValue() == 3 && Utils.downloadUpdatePackStatus != 1){
            log.info("升级程序通知重新下载");
            Utils.downloadUpdatePackStatus = downType;
        }
        if(downType!=null && downType.intValue() == 3){
            // stop_down is set on every downType 3 request, even when the status stays at 1.
            Utils.stop_down = 1;
        }
        log.info("下载状态-------------"+Utils.downloadUpdatePackStatus);
        //升级包存放总目录
        String upgradeParentPath = request.getSession().getServletContext().getRealPath("/upgrade");
        log.info("下载目录--->"+upgradeParentPath);
        Map<String,Object> map = new HashMap<>();
        // Defaults to code 0 and no API update; the branches below change these.
        map.put("apiNeedUpdate",0);
        map.put("code",0);
        String gatewayUrl = CompareDB.getGatewayUrl();
        Upgrade upagrade = new Upgrade();
        List<AppList> appLists = new ArrayList<>();
        int downloadStatus = 0;
        String information_json = "";
        //云端升级包下载地址
        String cloudZipUrl = "";
        try {
            try {
                log.info("自动升级-获取升级文件信息"+gatewayUrl+"upgrade/information.json");
                // Any failure to fetch or parse information.json returns code 1 at once, before
                // any version check or download.
                information_json = HttpClientUtils.httpGet(gatewayUrl+"upgrade/information.json");
                upagrade = JSON.parseObject(information_json, upagrade.getClass());
                cloudZipUrl = upagrade.getUpdateZipUrl();
            } catch (Exception e) {
                map.put("code", 1);
                map.put("upgradeInfo", "找不到升级文件");
                log.info("未找到升级文件");
                return map;
            }
            if (upagrade == null || upagrade.getAppList() == null) {
                map.put("code", 1);
                map.put("upgradeInfo", "找不到升级文件");
                log.info("未找到升级文件");
                return map;
            }
            //升级列表只查询出桌面端，即appType=4
            appLists = upagrade.getAppList().stream().filter(app -> app.getAppType() == 4)
                    .collect(Collectors.toList());
            // 比较本地的是否需要更新-->下载-->返回给前端
            String webUpdateZipVersion = upagrade.getUpdateZipVersion();
            // Besides reading the local version, this call deletes every older version folder.
            String currentUpdateZipVersion = getCurrentPackVersion(upgradeParentPath);  //本地版本
            log.info("云端升级包版本号----------------"+webUpdateZipVersion);
            log.info("当前升级包版本号----------------"+currentUpdateZipVersion);
            //本地无升级包，或本地版本<=云端版本---下载
            if (currentUpdateZipVersion == null || Integer
                    .valueOf(currentUpdateZipVersion.replace(".", "")) <= Integer.valueOf(webUpdateZipVersion.replace(".", ""))){
                // Versions compare as integers once the dots are removed. "1.2.10" becomes 1210
                // and "1.3.0" becomes 130, so no download starts in that case. Equal versions
                // still reach downloadUpgradePack, which decides whether the existing zip is kept.
                downloadStatus = downloadUpgradePack(upgradeParentPath, upagrade);
            }
            // When the cloud info names a jdbc.properties path, it is replaced with the file under
            // the license path.
            if (StringUtils.isNotEmpty(upagrade.getJdbcPropertiesFilePath())) {
                String getUrl = CompareDB.getLicenseUrl();
                String replaceStr = "\\WEB-INF\\classes\\conf\\jdbc.properties";
                String setUrl = getUrl + replaceStr;
                upagrade.setJdbcPropertiesFilePath(setUrl);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            map.put("code", 1);
            map.put("upgradeInfo", e.getMessage());
            return map;
        }

        //比较本地API版本和网络API版本号是否一样
        String localDbVersion = CompareDB.getVersion();
        // Without a local version the map is returned with code 0, and without download status or
        // size fields.
        if (localDbVersion == null) {
            map.put("upgradeInfo", "门店版本号未设置");
            return map;
        }
        log.info("升级信息中的API版本号：" + (appLists.isEmpty() ? null : appLists.get(0).getAppVersion()) + "----------------------------------");
        log.info("本地API版本：" + localDbVersion + "----------------------------------");
        // Only the first desktop entry (appType 4) decides apiNeedUpdate, and any textual
        // difference counts, older as well as newer.
        if (!appLists.isEmpty() && !appLists.get(0).getAppVersion().equals(localDbVersion)) {
            map.put("apiNeedUpdate",1);
            //将绝对路径放进去
            for (AppList app : upagrade.getAppList()) {
                if (app.getAppType() == 4) {
                    app.setAppDir(request.getServletContext().getRealPath("/")+ "\\");
                }
            }
        }
        //下载完成修改条件
        if(downloadStatus == 0){
            //设置本地下载地址
            upagrade.setUpdateZipUrl("/norsavan-api/upgrade/"+upagrade.getUpdateZipVersion()+"/update.zip");
            // Status 0 means the cloud version's zip is present and opens as a zip. Its URL is
            // rewritten to the local servlet path, and both size fields are set to 1 so a progress
            // ratio reads as complete.
            map.put("upgradeFileSize_down",1);
            map.put("upgradeFileSize",1);
        }else if(downloadStatus == 2){
            //下载zip文件非法
            map.put("upgradeFileSize_down",0);
            // Status 2 means the local zip exists but failed to open as a zip.
            map.put("upgradeFileSize",0);
        }else{
            // Any other status (1 while downloading, 3 after a re-download request) clears the URL
            // and reports progress: the total from the cloud URL's header, the part done from the
            // local file's length.
            upagrade.setUpdateZipUrl("");
            log.info(upgradeParentPath+upagrade.getUpdateZipVersion()+"/upgrade.zip");
            //压缩包总大小
            try {
                URL url = new URL(cloudZipUrl);
                HttpURLConnection httpconnection = (HttpURLConnection) url.openConnection();
                httpconnection.setConnectTimeout(10*1000);
                httpconnection.setReadTimeout(10000);
                // getContentLength yields -1 when the header is absent or exceeds the int range,
                // and that value is reported as is.
                long fileLength = httpconnection.getContentLength();
                httpconnection.disconnect();
                map.put("upgradeFileSize", fileLength);
                log.info("升级文件总大小--------------->"+fileLength);
            } catch (Exception e) {
                log.info(e.getMessage(), e);
                log.info("获取升级文件总大小失败");
                map.put("upgradeFileSize", 0);
            }
            try{
                //压缩包已下载大小
                File zipFile = new File(upgradeParentPath+"/"+upagrade.getUpdateZipVersion()+"/update.zip");
                // Opening the stream only proves the file exists. A missing file throws, and the
                // part done is reported as 0.
                FileInputStream zipFis = new FileInputStream(zipFile);
                log.info(""+zipFis.available());
                zipFis.close();
                map.put("upgradeFileSize_down",zipFile == null ? 0 : zipFile.length());
                log.info("升级文件已下载大小--------------->"+Long.parseLong(map.get("upgradeFileSize_down").toString()));
            }catch (Exception e) {
                log.info(e.getMessage(), e);
                log.info("获取升级文件已下载大小失败");
                map.put("upgradeFileSize_down",0);
            }
        }

        // The Upgrade object, with any URL and appDir changes made above, goes to the client as
        // JSON.
        map.put("upgradeInfo", JSON.toJSON(upagrade));
        map.put("downloadStatus",downloadStatus);
        
        //获取门店名称并设置到页面
        Organizations organizations=cacheService.getOrganizations();
    	String merchantName = (organizations==null || organizations.getMerchantname()==null) ? "" :organizations.getMerchantname();
    	map.put("merchantName", merchantName);
    	// updatePath is built with backslashes, unlike the forward-slash paths used for
    	// downloading.
    	map.put("updatePath", upgradeParentPath+"\\"+upagrade.getUpdateZipVersion()+"\\"+"update.zip");
        log.info(JSON.toJSONString(map));
        return map;
    }


    /**
     * 这里的方法，直接返回升级包的二进制流，
     *
     * @param request
     * @param version
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "updatePack")
    public Map<String,Object> getUpgradePack(HttpServletRequest request, HttpServletResponse response, String version) {
        // A missing version yields a null result with no body written.
        if(version==null){
            return null;
        }
        String updatePackParentPath = request.getSession().getServletContext().getRealPath("/") + "upgrade/";
        File file = new File(updatePackParentPath+version+"/update.zip");
        String fileName = "update.zip";// 设置文件名，根据业务需要替换成要下载的文件名
		
        // When no zip exists for the version, nothing is written and the response stays empty.
        if (file.exists()) {
            // 设置强制下载不打开
            response.setContentType("application/force-download");
            // 设置文件名
            response.addHeader("Content-Disposition", "attachment;fileName=" + fileName);

            // Copies the zip in 1024-byte chunks straight to the servlet output stream, which is
            // left open for the container.
            byte[] buffer = new byte[1024];
            FileInputStream fis = null;
            BufferedInputStream bis = null;
            try {
                fis = new FileInputStream(file);
                bis = new BufferedInputStream(fis);
                OutputStream os = response.getOutputStream();
                int i = bis.read(buffer);
                while (i != -1) {
                    os.write(buffer, 0, i);
                    i = bis.read(buffer);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        log.error(e.getMessage(), e);
                    }
                }
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        log.error(e.getMessage(), e);
                    }
                }
            }
        }
        return null;
    }
    

    /**
     * Returns 0 when the cloud version's zip is present and valid, and 2 when it is present but
     * not a readable zip. When the versions match while a download runs, it returns the current
     * shared status. Otherwise it starts a download and returns 1.
     */
    private int downloadUpgradePack(String upgradeParentPath, Upgrade upagrade) {
        String updateZipVersion = upagrade.getUpdateZipVersion();
        String currentUpdateZipVersion = getCurrentPackVersion(upgradeParentPath);
        log.info("updateZipVersion--------"+updateZipVersion);
        log.info("currentUpdateZipVersion--------"+currentUpdateZipVersion);
        // Status 3, a re-download request, skips both checks and always restarts the download.
        if(Utils.downloadUpdatePackStatus != 3){
            /**
             * 未下载 不为空 相等
             */
            if(Utils.downloadUpdatePackStatus != 1 && currentUpdateZipVersion != null && Integer.valueOf(updateZipVersion.replace(".", ""))
                    .equals(Integer.valueOf(currentUpdateZipVersion.replace(".", "")))){
                // Needs a status other than 1 and equal integer versions, so "1.2.3" and "1.23"
                // both become 123 and count as the same pack.
                log.info(
                        "升级包已经下载， 云端版本：" + updateZipVersion + " 本地升级包版本：" + currentUpdateZipVersion);
                try {
                    // Opening a ZipFile reads the central directory, so a partial or corrupt
                    // download throws IOException and yields 2.
                    ZipFile zipFile = new ZipFile(upgradeParentPath+"/"+upagrade.getUpdateZipVersion()+"/update.zip");
                    zipFile.close();
                    return 0;
                }catch (IOException e){
                    log.info("下载zip为非法文件");
                    return 2;
                }
                /**
                 * 正在下载
                 */
            }else if(currentUpdateZipVersion != null && updateZipVersion.compareTo(currentUpdateZipVersion) == 0){
                // Reached when the status is 1 and the version strings are identical. It reports
                // the running status instead of starting a second download.
                log.info("升级包下载状态:" + Utils.downloadUpdatePackStatus + "， 云端版本：" + updateZipVersion + " 本地版本："
                        + currentUpdateZipVersion);
                return Utils.downloadUpdatePackStatus;
            }
        }
        String upgradefilename = upgradeParentPath+"/"+updateZipVersion+"/update.zip";
        // 1 is returned after this call whatever it does. The shared status in Utils is not
        // changed here.
        Utils.downloadNet(upagrade.getUpdateZipUrl(), upgradefilename);
        return 1;
    }

    /**
     * Synchronized on the controller, the same monitor that getUpgradeInfo and excute's sleep use.
     * A missing directory is created, so the first call returns null. Entries are sorted from
     * oldest to newest by lastModified; all but the newest are deleted, and the newest's name is
     * the version. With folders "1.0.1" (older) and "1.0.2", "1.0.1" is deleted and "1.0.2" is
     * returned.
     */
    private synchronized String getCurrentPackVersion(String updatePackParentPath) {
        File file = new File(updatePackParentPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        List<File> files = Arrays.asList(file.listFiles());
        if (files == null || files.size() == 0) {
            return null;
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                return Long.valueOf(o1.lastModified()).compareTo(Long.valueOf(o2.lastModified()));
            }
        });
        if (files.size() > 1) {
            for (int i = 0; i < files.size() - 1; i++) {
                log.info("删除文件：" + files.get(i).getName());
                // The filter deletes each child as listFiles visits it, emptying the folder one
                // level deep so that the delete below can succeed.
                files.get(i).listFiles(f -> f.delete());
                files.get(i).delete();
            }
        }
        return files.get(files.size() - 1).getName();
    }

    /**
     * Reports code "1" with the cloud info when there is no local pack or the local version is not
     * above the cloud one. Every failure yields code "0" with a message, and the labeled block
     * lets each failure jump to the single return.
     */
    @ResponseBody
    @RequestMapping("info")
    public  Map<String, Object> checkUpgradeFromCloud(HttpServletRequest request) {
        //升级包存放总目录
        String upgradeParentPath = request.getSession().getServletContext().getRealPath("/")
                + "upgrade/";
        Map<String, Object> implMap = new HashMap<>();
        implMap.put("code", "0");
        implMap.put("msg", "不需要升级");
        implMap.put("upgradeInfo", "");
        String webAddr = CompareDB.getGatewayUrl();
        Upgrade upagrade = new Upgrade();
        String information_json = "";
        read: {
            try {
                log.info("自动升级-获取升级文件信息"+webAddr+"upgrade/information.json");
                information_json = HttpClientUtils.httpGet(webAddr+"upgrade/information.json");
                log.info("云端升级信息----->"+information_json);
                upagrade = JSON.parseObject(information_json, upagrade.getClass());
            } catch (Exception e) {
                //查询失败
                log.error(e.getMessage(), e);
                implMap.put("code", "0");
                implMap.put("msg", "未找到升级文件");
                break read;
            }
            // 查询为空的情况
            if (upagrade == null || upagrade.getAppList() == null) {
                implMap.put("code", "0");
                implMap.put("msg", "未找到升级文件或升级文件中内容不正确！");
                log.info("未找到升级文件或升级文件中内容不正确！");
                break read;
            }
            try {
                String webUpdateZipVersion = upagrade.getUpdateZipVersion();
                String currentUpdateZipVersion = getCurrentPackVersion(upgradeParentPath);  //本地版本
                log.info("云端升级包版本号----------------"+webUpdateZipVersion);
                log.info("当前升级包版本号----------------"+currentUpdateZipVersion);
                if (currentUpdateZipVersion == null || Integer
                        .valueOf(currentUpdateZipVersion.replace(".", "")) <= Integer.valueOf(webUpdateZipVersion.replace(".", ""))) {
                    implMap.put("code", "1");
                    implMap.put("msg", "有新版本发布，请升级");
                    implMap.put("upgradeInfo", JSON.toJSON(upagrade));
                }
                if (StringUtils.isNotEmpty(upagrade.getJdbcPropertiesFilePath())) {
                    // Unlike get, the jdbc.properties path here is built from the servlet real
                    // path rather than the license path.
                    String getUrl = request.getServletContext().getRealPath("/");
                    String replaceStr = "\\WEB-INF\\classes\\conf\\jdbc.properties";
                    String setUrl = getUrl + replaceStr;
                    upagrade.setJdbcPropertiesFilePath(setUrl);
                }
            } catch (Exception e) {
                log.info(e.getMessage(), e);
                implMap.put("code", "0");
                implMap.put("msg", "升级程序出现问题，查看日志");
                break read;
            }
        }
        return implMap;
    }
    
    @ResponseBody
    @RequestMapping("download")
    public   Map<String, Object> downloadUpgradeZipFromCloud(HttpServletRequest request) {
        // The gateway URL itself is passed as the source, and the classpath upgrade folder as the
        // target. Nothing is reported back.
        String upgradeParentPath = UpgradeController.class.getResource("/").getPath()  + "upgrade/";
        Utils.downloadNet(CompareDB.getGatewayUrl(), upgradeParentPath );
        return null;
        
    }

}
