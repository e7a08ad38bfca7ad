/*
 * Shared Room statement whose SQL is picked by kind, so the DAO can keep three reusable statements
 * of one class.
 */
package database;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DownloadCacheStatement extends SharedSQLiteStatement
{
    public final int kind;

    public DownloadCacheStatement(final RoomDatabase database,
                                  final int kind)
    {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery()
    {
        switch (kind)
        {
            case 0:
                return "DELETE FROM downloadCache WHERE id=?";

            case 1:
                return "UPDATE downloadCache SET 'offset'=? WHERE id=?";

            // Any kind other than 0 or 1, such as 2, selects the completion update, which binds
            // md5 before id.
            default:
                return "UPDATE downloadCache SET completed=1, md5=? WHERE id=?";
        }
    }
}
