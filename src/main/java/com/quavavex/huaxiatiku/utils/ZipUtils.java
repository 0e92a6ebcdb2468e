/*
 * Unpacks zip archives into a fresh folder, named by a random UUID, under a given output folder,
 * either stopping after the first file entry or extracting every file entry. Both methods walk the
 * entries with a ZipInputStream but read each entry's bytes through a ZipFile opened on the same
 * archive. Both pass entry names through resolveEntryFile so that written files stay inside their
 * target folder. Any exception is printed and turns the result into null.
 */
package com.quavavex.huaxiatiku.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;

public class ZipUtils {

	
	/**
	 * Returns the extracted file, not its folder. An archive with only directory entries gives
	 * null without an exception, because the UUID folder is made only once a file entry is
	 * reached.
	 */
	public static File extraZipFileSingEntiy(File zipfile,File outputFolder){
		File outputFile = null;
		try(ZipFile zf = new ZipFile(zipfile);
			ZipInputStream in = new ZipInputStream(new FileInputStream(zipfile))){
			
			ZipEntry entry = null;  
			while( ( entry = in.getNextEntry() )!=null)  
			{  
				
				if(entry.isDirectory())  
				{  
					//目录条目跳过
				}  
				else
				{                
					File folder = new File(outputFolder, UUID.randomUUID().toString());
					folder.mkdirs();
					
					String name = entry.getName();  
					outputFile = resolveEntryFile(folder,name);
					if(!outputFile.getParentFile().exists()) {
						outputFile.getParentFile().mkdirs();
					}
					try(OutputStream os = new FileOutputStream(outputFile);
						InputStream is = zf.getInputStream(entry)){
						IOUtils.copy(is, os);
					}
					
					// Stops after the first file entry, so later entries in the archive are never
					// read.
					break;
				}  
			}   
			
		}catch(Exception e){
			e.printStackTrace();
			// A failure part way through returns null but leaves on disk any folder or file
			// already written.
			outputFile = null;
		}
		return outputFile;
	}
	
	
	/**
	 * Returns the UUID folder, which is created before any entry is read, so an archive with only
	 * directory entries still yields that empty folder.
	 */
	public static File extraZipFileAllEntiy(File zipfile,File outputFolder){
		File extraToFolder = null;
		//输出的文件路径
		try(ZipFile zf = new ZipFile(zipfile);
			ZipInputStream in = new ZipInputStream(new FileInputStream(zipfile))){
			
			ZipEntry entry = null;  
			
			extraToFolder = new File(outputFolder, UUID.randomUUID().toString());
			extraToFolder.mkdirs();
 			
			while( ( entry = in.getNextEntry() )!=null)  
			{  
				 if(entry.isDirectory())  
				{  
					//目录条目跳过
				}  
				else
				{                
					String name = entry.getName();  
					File outputFile = resolveEntryFile(extraToFolder,name);
					// Entry names can hold subpaths such as "a/b.txt" whose directory has no entry
					// of its own, so the parent folders are created here.
					if(!outputFile.getParentFile().exists()) {
						outputFile.getParentFile().mkdirs();
					}
					try(OutputStream os = new FileOutputStream(outputFile);
						InputStream is = zf.getInputStream(entry)){
						IOUtils.copy(is, os);
					}
				}  
			}   
		}catch(Exception e){
			e.printStackTrace();
			extraToFolder = null;
		}
		return extraToFolder;
	}
	
	/**
	 * Rejects names that resolve outside folder once ".." and links are resolved. With folder
	 * /out/x, the name "../y" gives /out/y, which does not start with "/out/x/", so it throws.
	 * Appending the separator to basePath keeps a sibling such as /out/x2 from passing the prefix
	 * test.
	 */
	private static File resolveEntryFile(File folder, String name) throws IOException {
		File file = new File(folder, name);
		String basePath = folder.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if (!filePath.startsWith(basePath + File.separator)) {
			throw new IOException("Zip entry is outside of the target folder: " + name);
		}
		return file;
	}
}
