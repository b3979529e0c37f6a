/*
 * Points the shared WarnCountDao code at the security_warn_ssl table. It converts SecurityWarnSsl
 * to and from its id and count columns, and the base class does every read and upsert.
 */
package app.security.dao;

import androidx.room.RoomDatabase;
import app.security.SecurityWarnSsl;

/** Room's implementation of {@link SslWarnDataSource} over the security_warn_ssl table. */
public final class SslWarnDao extends WarnCountDao<SecurityWarnSsl> implements SslWarnDataSource {
  public SslWarnDao(RoomDatabase __db) {
    super(__db, "security_warn_ssl");
  }

  @Override
  int idOf(SecurityWarnSsl item) {
    return item.getId();
  }

  @Override
  int countOf(SecurityWarnSsl item) {
    return item.getCount();
  }

  @Override
  SecurityWarnSsl create(int id, int count) {
    return new SecurityWarnSsl(id, count);
  }
}
