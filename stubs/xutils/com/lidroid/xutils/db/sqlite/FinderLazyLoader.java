// Replacement for xUtils 2 FinderLazyLoader (not served by any registry): only the type, for the
// one @Finder field declared (BookmarkInfo); nothing loads through it and DbUtils does not store it.
package com.lidroid.xutils.db.sqlite;

public class FinderLazyLoader<T> {
}
