package app.mediastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import app.download.model.FileType;
import app.download.model.MediaData;
import mh.awesome.log.LsLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaStoreRepositoryTest
{
    @Test
    public void pendingInsertIsFoundAndPublished()
    {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        MediaStoreRepository store = new MediaStoreRepository(app, LsLog.INSTANCE);
        assertNull(store.find(FileType.IMAGE, "shots/photo"));

        MediaData inserted = store.insert(FileType.IMAGE, "shots/photo.jpg", true);
        assertEquals("photo.jpg", inserted.getDisplayName());
        assertTrue(inserted.isPending());
        // findById tells the type from the relative path, so the uri is in the images collection.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserted.getId()),
                inserted.getContentUri());

        MediaData published = store.clearPending(inserted.getId());
        assertFalse(published.isPending());
        assertEquals(inserted.getContentUri(), published.getContentUri());
        assertFalse(store.findById(inserted.getId()).isPending());
    }
}
