/*
 * Parses a folder listing answer into DataTypes.FolderItemBundle. It checks that each entry of
 * items and path becomes a FolderItem or a FileItem according to its "type" field, and that fields
 * such as size, version key and extension category are filled in.
 */
package com.cybezo.model.json;

import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class JSONTest {

    @Test
    public void aFolderListingWithFilesAndFoldersParsesIntoTheirClasses() {
        String answer = "{\"sort_by\":\"name\",\"items\":["
                + "{\"type\":\"folder\",\"id\":5,\"name\":\"Docs\",\"parent_folder_id\":1,\"is_owned_collab_folder\":true},"
                + "{\"type\":\"file\",\"id\":9,\"name\":\"a.txt\",\"size\":12,\"file_version_key\":\"v1\",\"extension_category\":\"text\"}],"
                + "\"path\":[{\"type\":\"folder\",\"id\":1,\"name\":\"Root\"}]}";

        DataTypes.FolderItemBundle bundle = JSON.parseObject(answer, DataTypes.FolderItemBundle.class);

        assertEquals("name", bundle.sort_by);
        FolderItem folder = (FolderItem) bundle.items.get(0);
        assertEquals(5, folder.getId());
        // is_owned_collab_folder set to true makes isCollaberFolder return true.
        assertTrue(folder.isCollaberFolder());
        FileItem file = (FileItem) bundle.items.get(1);
        assertEquals("a.txt", file.getName());
        assertEquals(12, file.size);
        assertEquals("v1", file.getFile_version_key());
        assertEquals("text", file.getExtension_category());
        // Entries of path are typed the same way as entries of items.
        assertTrue(bundle.path.get(0) instanceof FolderItem);
    }
}
