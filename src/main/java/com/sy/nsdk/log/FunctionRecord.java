/*
 * Records which SDK methods have been called by appending their names to nsdkmethods.txt under
 * recordDir, and reads them back as a set. saveRecord loads the existing set first and skips names
 * already in it, so each name is written once. loadRecords rebuilds the set from the file's lines.
 * Both return early while recordDisabled is true, its initial value. Both fields are private and
 * no method here assigns them. Writing also needs the file to already exist.
 */
package com.sy.nsdk.log;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 功能介绍: SDK 接口调用记录程序
 */
public class FunctionRecord {
   private static Boolean recordDisabled = true; // 记录功能开关, 为 true 时不记录
   private static String recordDir = null; // 记录缓存目录
   private static String logTag = "NSDKFUNTION";// 日志标志
   private static String recordFileName = "nsdkmethods.txt"; // 记录文件
  /**
   * 保存方法调用记录
   *
   * @param dataType 调用时的数据
   * @param funName 方法名
   */
  public static void saveRecord(String dataType, String funName) {// 方法调用时添加记录
    if(recordDisabled){ // 记录 开关关闭时 不执行
      return;
    }
    try {
      Set<String> funs = loadRecords();
      // 对sdk submitGameInfo进行单独处理
      if (funName.contains("submitGameInfo")) {
        // 通过字符串截取获取 dataType 的值
        String[] parts = dataType.split("\"dataType\":\"");
        String typeValue = "";
        if (parts.length > 1) {
          // Only the first character after "dataType":" is taken, so JSON containing
          // "dataType":"2" gives type 2.
          typeValue = parts[1].substring(0, 1);
        }
        // funs holds whole lines such as "submitGameInfo|entergame", so a bare tag matches only a
        // line that is exactly that tag. The exact-name check below is what stops repeats.
        if ("1".equals(typeValue) && !funs.contains("entergame")) {
          funName = "submitGameInfo|entergame";
        }
        if ("2".equals(typeValue) && !funs.contains("createrole")) {
          funName = "submitGameInfo|createrole";
        }
        if ("3".equals(typeValue) && !funs.contains("revleup")) {
          funName = "submitGameInfo|revleup";
        }
      }
      Log.i(logTag, "funName[" + funName + "] ");
      // This is an exact set match, so names that differ in case or suffix are recorded
      // separately.
      if (funs != null && funs.contains(funName)) { // 已经存在不需要重复记录
        Log.i(logTag, "has record funName[" + funName + "] already");
        return;
      }
      // 追加写入文件
      if (recordDir != null) {
        File destFile = new File(recordDir + recordFileName);
        if (!destFile.exists()) {
          Log.e(logTag, "please create[" + recordFileName + "] file first");
        } else {
          String writeStr = "";
          // 带 | 的方法名同时记录调用数据
          if (funName.contains("|")) {
            // Names with "|" also store the call data on its own line; loadRecords skips lines
            // containing "dataType", so that data stays out of the name set.
            writeStr = funName + "\n\r" + dataType + "\n\r";
          } else {
            // With "\n\r", readLine ends the line at \n and then treats \r as another terminator,
            // so each entry also adds an empty line to the loaded set.
            writeStr = funName + "\n\r";
          }
          Log.i(logTag, "writeStr[" + writeStr + "] ");
          // 追加写入文件末尾
          RandomAccessFile randomFile = new RandomAccessFile(destFile, "rwd");
          randomFile.seek(destFile.length());
          randomFile.write(writeStr.getBytes());
          randomFile.close();
        }
      } else { // 未设置记录目录时
        Log.e(logTag, "please create[" + recordFileName + "] file first");
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
  /**
   * 加载本地记录数据
   *
   * @return 已记录的方法名, 读取失败时为 null
   */
  public static Set<String> loadRecords() { // 读取本地记录
    if(recordDisabled){ // 记录 开关关闭时 不返回内容
      // Returns an empty set when disabled, but null when the directory or file is missing or
      // reading fails.
      return new HashSet<String>();
    }
    try {
      if (recordDir == null) {
        Log.e(logTag, "please create[" + recordFileName + "] file first");
        return null;
      }
      File destFile = new File(recordDir + recordFileName);
      if (!destFile.exists()) {
        Log.e(logTag, "please create[" + recordFileName + "] file first");
        return null;
      }
      Set<String> funs = new HashSet<String>();
      InputStreamReader isreader = new InputStreamReader(new FileInputStream(
          destFile));
      BufferedReader br = new BufferedReader(isreader);
      String line = null;
      while ((line = br.readLine()) != null) { // 读取文件内容
        if (line.contains("dataType")) { // 不添加dataType记录
          continue;
        }
        funs.add(line);
      }
      Log.i(logTag, "funs size[" + funs.size() + "] ");
      Iterator<String> iterator = funs.iterator();
      while (iterator.hasNext()) {
        Log.i(logTag, "record funNames[" + iterator.next() + "] ");
      }
      return funs;
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }
}
