package com.tallatix.android.component.syncshelf.model;

import androidx.annotation.Keep;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.List;

/**
 * 书架列表返回体
 */
@Keep
public class CloudBookShelfResult implements Serializable {
 public static ChangeQuickRedirect changeQuickRedirect;

 /**
  * Null until set, so check it before iterating.
  */
 private List<CloudBookShelf> synBookList;
 /**
  * Held as a long here, while the API's lastSynTime and delLastSynTime queries are Strings.
  */
 private long synTime;
 private boolean hasNext;

 public List<CloudBookShelf> getSynBookList() {
  return synBookList;
 }

 public void setSynBookList(List<CloudBookShelf> synBookList) {
  this.synBookList = synBookList;
 }

 public long getSynTime() {
  return synTime;
 }

 public void setSynTime(long synTime) {
  this.synTime = synTime;
 }

 public boolean isHasNext() {
  return hasNext;
 }

 public void setHasNext(boolean hasNext) {
  this.hasNext = hasNext;
 }

 @Keep
 public static class CloudBookShelf implements Serializable {

  public static ChangeQuickRedirect changeQuickRedirect;

  private int userId;
  private int bookId;
  /**
   * Like backupTime, a plain long that reads 0 until set.
   */
  private long operateTime;
  private long backupTime;
  private int readPartNum;
  private int readPartId;
  private int status;
  private String title;
  private String authors;
  private String coverImage;
  private int numOfChars;
  private boolean isSerial;
  private boolean isCopyrighted;
  private String copyrightOwner;
  private int maxPartNum;
  private String maxPartName;
  private int maxPartId;

  public int getUserId() {
   return userId;
  }

  /**
   * The Integer is unboxed into the int field, so null throws NullPointerException; unlike most
   * setters here, it also goes through PatchProxy.
   */
  public void setUserId(Integer userId) {
   if (PatchProxy.proxy(new Object[]{userId},this,changeQuickRedirect,false,3673,new Class[]{Integer.class},Void.TYPE).isSupported){
    return;
   }
   this.userId = userId;
  }

  public int getBookId() {
   return bookId;
  }

  /**
   * Same unboxing rule and patch check as setUserId.
   */
  public void setBookId(Integer bookId) {
   if (PatchProxy.proxy(new Object[]{bookId},this,changeQuickRedirect,false,3674,new Class[]{Integer.class},Void.TYPE).isSupported){
    return;
   }
   this.bookId = bookId;
  }

  public long getOperateTime() {
   return operateTime;
  }

  public void setOperateTime(long operateTime) {
   this.operateTime = operateTime;
  }

  public long getBackupTime() {
   return backupTime;
  }

  public void setBackupTime(long backupTime) {
   this.backupTime = backupTime;
  }

  public int getReadPartNum() {
   return readPartNum;
  }

  public void setReadPartNum(int readPartNum) {
   this.readPartNum = readPartNum;
  }

  /**
   * Widens the int field to long, so this getter and its setter use different types.
   */
  public long getReadPartId() {
   return readPartId;
  }

  public void setReadPartId(int readPartId) {
   this.readPartId = readPartId;
  }

  public int getStatus() {
   return status;
  }

  public void setStatus(int status) {
   this.status = status;
  }

  public String getTitle() {
   return title;
  }

  public void setTitle(String title) {
   this.title = title;
  }

  public String getAuthors() {
   return authors;
  }

  public void setAuthors(String authors) {
   this.authors = authors;
  }

  public String getCoverImage() {
   return coverImage;
  }

  public void setCoverImage(String coverImage) {
   this.coverImage = coverImage;
  }

  public int getNumOfChars() {
   return numOfChars;
  }

  public void setNumOfChars(int numOfChars) {
   this.numOfChars = numOfChars;
  }

  /**
   * Boxes the primitive field, so it returns null only if a patch supplies null.
   */
  public Boolean getSerial() {
   PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3675, new Class[0], Boolean.class);
   if (result.isSupported) {
    return (Boolean) result.result;
   }
   return this.isSerial;
  }

  /**
   * Unboxes the argument, so null throws NullPointerException.
   */
  public void setSerial(Boolean serial) {
   if (PatchProxy.proxy(new Object[]{serial}, this, changeQuickRedirect, false, 3676, new Class[]{Boolean.class}, Void.TYPE).isSupported) {
    return;
   }
   this.isSerial = serial;
  }

  public boolean isCopyrighted() {
   return isCopyrighted;
  }

  public void setCopyrighted(boolean copyrighted) {
   isCopyrighted = copyrighted;
  }

  public String getCopyrightOwner() {
   return copyrightOwner;
  }

  public void setCopyrightOwner(String copyrightOwner) {
   this.copyrightOwner = copyrightOwner;
  }

  public int getMaxPartNum() {
   return maxPartNum;
  }

  public void setMaxPartNum(int maxPartNum) {
   this.maxPartNum = maxPartNum;
  }

  public String getMaxPartName() {
   return maxPartName;
  }

  public void setMaxPartName(String maxPartName) {
   this.maxPartName = maxPartName;
  }

  public int getMaxPartId() {
   return maxPartId;
  }

  public void setMaxPartId(int maxPartId) {
   this.maxPartId = maxPartId;
  }
 }

}
