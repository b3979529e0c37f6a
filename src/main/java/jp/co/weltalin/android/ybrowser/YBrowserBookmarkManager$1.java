package jp.co.weltalin.android.ybrowser;

import jp.co.weltalin.android.common.LogUtil;

/**
 * Fills the store up to its limits through val$manager: one folder with 1000 bookmarks, then more
 * folders, then root bookmarks.
 */
class YBrowserBookmarkManager$1
  implements Runnable
{
  YBrowserBookmarkManager val$manager;
  
  @Override
  public void run()
  {
    byte[] favicon = new byte[0];
    try
    {
      long folderId = this.val$manager.addFolder("ブックマーク1000件フォルダ");
      if (folderId > 0L) {
        for (int i = 1; i <= 1000; i++)
        {
          this.val$manager.addBookmark("ダミーブックマーク" + i, "http://hogehoge" + i, favicon, folderId);
        }
      }
      // Stops at the first negative return, such as -2 once a limit is reached.
      for (int j = 2; j <= 100; j++)
      {
        long ret = this.val$manager.addFolder("ダミーフォルダ" + j);
        if (ret < 0L) {
          break;
        }
      }
      for (int k = 101; k <= 1000; k++)
      {
        long ret = this.val$manager.addBookmark("ダミーブックマーク" + k, "http://hogehoge" + k, favicon, 0L);
        if (ret < 0L) {
          break;
        }
      }
      LogUtil.debug("dummy data added");
    }
    catch (Exception e)
    {
      LogUtil.error("addDummy error... " + e.toString());
      return;
    }
    finally
    {
      LogUtil.debug("end transaction");
    }
  }
}
