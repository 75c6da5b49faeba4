/*
 * Runs as a Callable that opens a zip file and returns every line, in file order, of the entries
 * whose group number lies in a half-open range. Entries are walked with a ZipInputStream and their
 * content read through a ZipFile, so each task holds its own handles and tasks can share one file.
 */
package com.norsavan.common;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用线程池读取Zip文件中组号在[groupStart, groupEnd)范围内的文件，返回读取到的行列表
 */
public class ReadZipFileThread implements Callable<List<String>>{
	private static final Logger logger = LoggerFactory.getLogger(ReadZipFileThread.class);
	private String fileSrc; //Zip文件地址
	/**
	 * Inclusive lower bound compared with the number parsed from each entry name.
	 */
	private int groupStart; //要解压的齐始文件号,从1开始
	private int groupEnd; //要解压文件结束的文件号(不包含)。
	private String threadName;//线程名称

	public ReadZipFileThread(String fileSrc, int groupStart ,int groupEnd,String threadName) {
		this.fileSrc = fileSrc;
		this.groupStart = groupStart;
		this.groupEnd = groupEnd;
		this.threadName = threadName;
	}

	@Override
	public List<String> call() throws IOException{
		List<String> insertSql = new ArrayList<String>();
		try (ZipFile zf = new ZipFile(fileSrc);
				InputStream in = new BufferedInputStream(new FileInputStream(fileSrc));
				ZipInputStream zin = new ZipInputStream(in)) {
			ZipEntry ze ;
			BufferedReader br;
			// Every entry must be named with "group", a number and ".txt"; "group12.txt" parses to
			// 12, so the task for [8,16) reads it.
			while((ze = zin.getNextEntry()) != null){
				zin.closeEntry();
				int s= Integer.parseInt(ze.getName().substring(ze.getName().indexOf("group")+5, ze.getName().indexOf(".txt")));
				if(s>=groupStart && s<groupEnd ){
					long size = ze.getSize();
					if(size > 0){
						br = new BufferedReader(new InputStreamReader(zf.getInputStream(ze),"utf8"));
						String line;
						while((line = br.readLine()) != null){
							// Lines are kept with their own semicolons; a line without one is
							// logged but still added.
							insertSql.add(line);
							if(!line.endsWith(";")){
								logger.info("line------------>"+line);
							}
						}
						br.close();
					}
				}
			}
		}

		return insertSql;
	}

}
