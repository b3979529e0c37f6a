/*
 * Binds the warning-count logic of WarnCountDao to the security_warn_illegal table. It maps
 * IllegalScanItem to and from its id and count columns, and every query and upsert comes from the
 * base class.
 */
package app.security.dao;

import androidx.room.RoomDatabase;
import app.security.IllegalScanItem;

/** Room's implementation of {@link IllegalWarnDataSource} over the security_warn_illegal table. */
public final class IllegalWarnDao extends WarnCountDao<IllegalScanItem> implements IllegalWarnDataSource {
  public IllegalWarnDao(RoomDatabase __db) {
    super(__db, "security_warn_illegal");
  }

  @Override
  int idOf(IllegalScanItem item) {
    return item.getId();
  }

  @Override
  int countOf(IllegalScanItem item) {
    return item.getCount();
  }

  @Override
  IllegalScanItem create(int id, int count) {
    return new IllegalScanItem(id, count);
  }
}
