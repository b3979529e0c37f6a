/*
 * Ties the shared WarnCountDao code to the security_warn_inappropriate table. It supplies the
 * three hooks that read id and count from an InappropriateScanItem and build one back from a row,
 * and all reads and upserts are inherited.
 */
package app.security.dao;

import androidx.room.RoomDatabase;
import app.security.InappropriateScanItem;

/** Room's implementation of {@link InappropriateWarnDataSource} over the security_warn_inappropriate table. */
public final class InappropriateWarnDao extends WarnCountDao<InappropriateScanItem> implements InappropriateWarnDataSource {
  public InappropriateWarnDao(RoomDatabase __db) {
    super(__db, "security_warn_inappropriate");
  }

  @Override
  int idOf(InappropriateScanItem item) {
    return item.getId();
  }

  @Override
  int countOf(InappropriateScanItem item) {
    return item.getCount();
  }

  @Override
  InappropriateScanItem create(int id, int count) {
    return new InappropriateScanItem(id, count);
  }
}
