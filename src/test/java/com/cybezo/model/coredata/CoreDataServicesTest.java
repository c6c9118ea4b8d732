/*
 * Robolectric tests of the cache services for files and folders, contacts, departments and
 * messages, and of the database upgrade path. Each service is fed rows parsed by the app's JSON
 * parser, then queried back and deleted from. The migration cases write a database file by hand at
 * an older version number and re-run CoreDataManager.init so that the app opens and upgrades it.
 */
package com.cybezo.model.coredata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenverel.core.CoreData;
import com.cybezo.model.SpaceType;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.json.JSON;
import com.cybezo.model.message.Message;
import com.cybezo.model.transfer.NewOfflineItem;
import com.cybezo.model.user.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's cache services over the ORM, on the database the application opens at start. */
@RunWith(RobolectricTestRunner.class)
public class CoreDataServicesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void itemsOfAFolderAreCachedAndReadBackWithoutTrash() {
        FileFolderService service = FileFolderService.getInstance();
        // Three items are placed under folder 1; only old.txt is flagged as in the trash.
        service.replaceBaseItemList(Arrays.asList(
                JSON.parseObject("{\"type\":\"folder\",\"id\":5,\"name\":\"Docs\",\"parent_folder_id\":1,\"created_at\":1,\"modified_at\":30}", BaseItem.class),
                JSON.parseObject("{\"type\":\"file\",\"id\":9,\"name\":\"a.txt\",\"parent_folder_id\":1,\"size\":12,\"created_at\":1,\"modified_at\":20}", BaseItem.class),
                JSON.parseObject("{\"type\":\"file\",\"id\":10,\"name\":\"old.txt\",\"parent_folder_id\":1,\"in_trash\":true,\"created_at\":1,\"modified_at\":10}", BaseItem.class)));

        // The trashed file is left out of the list, and the case expects the folder before the
        // file.
        List<BaseItem> items = service.queryAllItems(1);
        assertEquals(2, items.size());
        assertTrue(items.get(0) instanceof FolderItem);
        assertEquals("Docs", items.get(0).getName());
        FileItem file = (FileItem) items.get(1);
        assertEquals("a.txt", file.getName());
        assertEquals(12, file.size);
        // The trash query finds only old.txt.
        assertEquals(1, service.queryInTrash().size());

        service.deleteFile(9);
        // After deleteFile, a lookup by the same id finds nothing.
        assertNull(service.queryByFileid(9L));
    }

    @Test
    public void myTopFoldersInTheCacheLeaveOutTheDepartmentsTopFolders() {
        FileFolderService service = FileFolderService.getInstance();
        // Both folders sit at parent 0; only Team carries a department id.
        BaseItem mine = JSON.parseObject("{\"type\":\"folder\",\"id\":21,\"name\":\"Mine\",\"parent_folder_id\":0,\"created_at\":1,\"modified_at\":2}", BaseItem.class);
        BaseItem team = JSON.parseObject("{\"type\":\"folder\",\"id\":22,\"name\":\"Team\",\"parent_folder_id\":0,\"department_id\":3,\"created_at\":1,\"modified_at\":3}", BaseItem.class);
        // the department's page caches its top folders under its own space
        team.setSpaceType(new SpaceType(JSON.parseObject("{\"id\":3,\"name\":\"Sales\"}", Department.class)).getDbType());
        service.replaceBaseItemList(Arrays.asList(mine, team));

        // Only Mine is returned, because Team is cached under the department's space.
        List<FolderItem> personal = service.queryPersonalFolder();
        assertEquals(1, personal.size());
        assertEquals("Mine", personal.get(0).getName());
    }

    @Test
    public void contactsAreCachedAndReadBack() {
        ContactService service = ContactService.getInstance(context);
        service.replace(JSON.parseObject("{\"id\":7,\"name\":\"Ann\",\"email\":\"ann@example.com\"}", Contact.class));

        Contact contact = service.queryById(7);
        assertEquals("Ann", contact.getName());
        // deleteById reports true once the row is removed, and the lookup afterwards returns null.
        assertTrue(service.deleteById(7L));
        assertNull(service.queryById(7));
    }

    @Test
    public void departmentsAreCachedAndFoundByParent() {
        DepartmentService service = DepartmentService.getInstance(context);
        // Departments 2 and 3 sit under 1, and department 4 sits under 2.
        service.replace(Arrays.asList(
                JSON.parseObject("{\"id\":2,\"name\":\"Sales\",\"parent_id\":1}", Department.class),
                JSON.parseObject("{\"id\":3,\"name\":\"Support\",\"parent_id\":1}", Department.class),
                JSON.parseObject("{\"id\":4,\"name\":\"North\",\"parent_id\":2}", Department.class)));

        List<Department> children = service.queryByParentId(1);
        assertEquals(2, children.size());
        assertEquals("North", service.queryById(4L).getName());
        // Deleting by parent 1 reports true and leaves no department under 1.
        assertTrue(service.deleteByParentId(1));
        assertTrue(service.queryByParentId(1).isEmpty());
    }

    @Test
    public void messagesAreCachedByTypeNewestFirst() {
        MessageService service = MessageService.getInstance();
        List<Message> messages = new ArrayList<>();
        messages.add(message(1, "comment", 100));
        messages.add(message(2, "comment", 300));
        messages.add(message(3, "share", 200));
        service.replace(messages);

        List<Message> comments = service.queryByType("comment");
        assertEquals(2, comments.size());
        // Newest first means the comment modified at 300 (id 2) comes before the one modified at
        // 100 (id 1).
        assertEquals(2, comments.get(0).getId());
        // Several types are matched together: two comments plus one share gives 3.
        assertEquals(3, service.queryByType("comment", "share").size());
        service.deleteByMessageType("comment");
        // After the comments are deleted, only the share is left.
        assertEquals(1, service.queryAll().size());
    }

    @Test
    public void aDatabaseOfAnOlderVersionIsMigratedAndKeepsItsRows() {
        // The table made at version 99 has no column for the collaborative-edit flag. After the
        // upgrade the row is still read, and that flag comes back false.
        openAfterUpgradeFrom(99,
                "CREATE TABLE FolderItem (id BIGINT PRIMARY KEY, parent_folder_id BIGINT, type TEXT, name TEXT, created_at BIGINT, modified_at BIGINT, in_trash INTEGER)",
                "INSERT INTO FolderItem VALUES (8, 1, 'folder', 'Kept', 1, 2, 0)");

        FolderItem folder = FileFolderService.getInstance().queryByFolderid(8L);
        assertEquals("Kept", folder.getName());
        assertFalse(folder.is_online_collab_edit_enable);
    }

    @Test
    public void anOfflineItemWithoutItsTimeIsDroppedAndTheOthersAreMigrated() {
        // At version 92 the time is stored as text; the row with a NULL time is dropped, and
        // '1500' becomes a finishedTime of 1500.
        openAfterUpgradeFrom(92,
                "CREATE TABLE NewOfflineItem (file_id BIGINT PRIMARY KEY, file_version_key TEXT, updateTime TEXT)",
                "INSERT INTO NewOfflineItem VALUES (4, 'v1', '1500'), (5, 'v2', NULL)");

        List<NewOfflineItem> items = CoreData.getInstance().dao(NewOfflineItem.class).queryAll();
        assertEquals(1, items.size());
        assertEquals(1500, items.get(0).finishedTime);
    }

    /** Writes the app's database as an older version left it, then lets the app open and migrate it. */
    private void openAfterUpgradeFrom(int version, String... statements) {
        // The database is deleted first, so no tables or rows from earlier cases remain in the
        // file.
        context.deleteDatabase("cybezo-db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("cybezo-db"), null);
        for (String statement : statements) {
            old.execSQL(statement);
        }
        // Stamping the file with the older version is what makes the app's open treat it as an
        // upgrade.
        old.setVersion(version);
        // The file is closed so that the app's init opens it itself.
        old.close();
        CoreDataManager.init(RuntimeEnvironment.getApplication());
    }

    private static Message message(long id, String type, long modifiedAt) {
        // Only the id, type and modification time are set, which is all the message cases query
        // on.
        Message message = new Message();
        message.setId(id);
        message.setType(type);
        message.setModified_at(modifiedAt);
        return message;
    }
}
