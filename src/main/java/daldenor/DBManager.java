/*
 * Loads an encrypted XML database into shared model lists and saves them back. parse decrypts the
 * file and reads the XML. load turns each item, group and syncfile element into a model object by
 * setting the public fields named in the *_FIELDS arrays through reflection, and link rebuilds the
 * parent and child tree from the parent ids. write goes the other way: it clears sync flags,
 * relinks, builds a DOM with toElement, encrypts it and replaces the file through a copy at its
 * path plus "@". The one instance, from getInstance, holds the open file, the password and the
 * lists that the rest of the application reads.
 */
package daldenor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.function.Supplier;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import daldenor.model.Group;
import daldenor.model.GroupList;
import daldenor.model.Item;
import daldenor.model.ItemList;
import daldenor.model.SyncFile;

/**
 * Reads and writes the database file (.pr): an XML document of the groups, the items and the sync
 * files, encrypted under the master password.
 */
public class DBManager {
	/**
	 * Names of the public fields saved for each kind of object, in the order their child elements
	 * are written; each must match a public field, since toElement and setField look them up with
	 * getField.
	 */
	private static final String[] GROUP_FIELDS = { "id", "timestamp", "parent", "name", "icon", "columnsSize" };
	private static final String[] ITEM_FIELDS = { "id", "timestamp", "groupId", "name", "description", "user",
			"password", "mail", "command", "icon", "isExpired", "isDeleted", "dateCreation", "dateAccountCreation",
			"dateExpiration", "dateLastAccess", "dateModification", "free" };
	private static final String[] SYNCFILE_FIELDS = { "filename", "hostname" };

	/**
	 * Created eagerly, so every caller of getInstance shares the same lists and state.
	 */
	private static DBManager me = new DBManager();

	/**
	 * The open database file, null while none is open.
	 */
	public File dbFile = null;
	/**
	 * Items of the open database, deleted ones included; the item table takes this very list as
	 * its input.
	 */
	public ItemList iListMain = new ItemList();
	/**
	 * Every user group, flat.
	 */
	public GroupList gListMain = new GroupList();
	/**
	 * Items of the database loaded by readSecond, kept apart from the main lists.
	 */
	public ItemList iListSecond = new ItemList();
	public GroupList gListSecond = new GroupList();
	/**
	 * SyncFile objects read from the syncfile elements and written back by write.
	 */
	public Vector syncFilenames = new Vector();
	/**
	 * False while changes not yet written exist; read, write and close set it back to true.
	 */
	public boolean isMetadataSaved = true;
	/**
	 * Set by write when it cleared a sync flag on at least one item or group.
	 */
	public boolean needUIRefresh = false;

	/**
	 * Kept after read so that write can encrypt under the same password.
	 */
	private String password = null;

	public static DBManager getInstance() {
		return me;
	}

	public boolean isDBOpened() {
		return dbFile != null;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Opens the database; a wrong password throws CryptographyException. A copy of the file is left
	 * beside it, at its path plus "@".
	 */
	public void read(File file, String password) throws CryptographyException, IOException {
		// parse throws on a wrong password before any list or field here has changed.
		Element root = parse(file, password);
		load(root, iListMain, gListMain);
		syncFilenames.clear();
		// The factory passes two nulls to the constructor; setField then fills filename and
		// hostname from the child elements.
		syncFilenames.addAll(load(root, "syncfile", () -> new SyncFile(null, null)));
		// Rebuilds the Data group's children from the parent ids just loaded.
		link(gListMain, ModelManager.groupData);
		// Set only once parsing and loading succeeded, so isDBOpened stays false after a failed
		// open.
		dbFile = file;
		this.password = password;
		isMetadataSaved = true;
		// The "@" path is the same one write uses for its temporary file; copy closes both
		// streams.
		copy(new FileInputStream(file), new FileOutputStream(file.getPath() + "@"));
	}

	/**
	 * Loads a second database into the ...Second lists, its groups linked among themselves only,
	 * and marks every main item and group unread for the next sync.
	 */
	public void readSecond(File file, String password) throws PRException, CryptographyException {
		// Only read failures are wrapped in PRException; a CryptographyException from a wrong
		// password passes through unchanged.
		try {
			load(parse(file, password), iListSecond, gListSecond);
		} catch (IOException e) {
			throw new PRException(e.getMessage(), e);
		}
		// A detached group carrying Data's id: the second database's top groups hang under it, so
		// groupData keeps the children of the main database.
		Group top = new Group();
		top.id = ModelManager.groupData.id;
		link(gListSecond, top);
		for (int i = 0; i < iListMain.size(); i++) {
			iListMain.get(i).sync.isRead = false;
		}
		for (int i = 0; i < gListMain.size(); i++) {
			gListMain.get(i).sync.isRead = false;
		}
	}

	/**
	 * Writes the database to its path plus "@", then copies that file onto the database file.
	 */
	public void write() throws CryptographyException, IOException {
		// Reset first, so it reports only flags cleared by this write.
		needUIRefresh = false;
		for (int i = 0; i < iListMain.size(); i++) {
			Item item = iListMain.get(i);
			// An item touched by the last sync, whether synced, new or holding a previous value,
			// loses those marks once it is saved.
			if (item.sync.synced || item.sync.isNew || item.sync.previous != null) {
				item.sync.synced = item.sync.isNew = false;
				item.sync.previous = null;
				needUIRefresh = true;
			}
		}
		for (int i = 0; i < gListMain.size(); i++) {
			Group group = gListMain.get(i);
			if (group.sync.synced || group.sync.isNew || group.sync.previous != null) {
				group.sync.synced = group.sync.isNew = false;
				group.sync.previous = null;
				needUIRefresh = true;
			}
		}
		// A sync may have added, replaced or removed groups in gListMain: the tree follows it.
		link(gListMain, ModelManager.groupData);
		String xml;
		try {
			// A fresh document on each write: group elements first, then items, then sync files.
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("daldenor");
			doc.appendChild(root);
			for (int i = 0; i < gListMain.size(); i++) {
				root.appendChild(toElement(doc, "group", gListMain.get(i), GROUP_FIELDS));
			}
			for (int i = 0; i < iListMain.size(); i++) {
				root.appendChild(toElement(doc, "item", iListMain.get(i), ITEM_FIELDS));
			}
			for (int i = 0; i < syncFilenames.size(); i++) {
				root.appendChild(toElement(doc, "syncfile", syncFilenames.get(i), SYNCFILE_FIELDS));
			}
			StringWriter writer = new StringWriter();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(writer));
			xml = writer.toString();
		} catch (Exception e) {
			// DOM, transformer and field reflection failures all reach the caller as IOException.
			throw new IOException(e);
		}
		Cryptography.KEY = password;
		// Needs an open database, as dbFile is null otherwise. The encrypted text goes to the "@"
		// file first and is copied onto the database file only after the whole document was built
		// and written.
		File temp = new File(dbFile.getPath() + "@");
		Files.write(temp.toPath(), Cryptography.encryptBase64(xml).getBytes(StandardCharsets.US_ASCII));
		copy(new FileInputStream(temp), new FileOutputStream(dbFile));
		// Reached only when the copy did not throw.
		isMetadataSaved = true;
	}

	/**
	 * Empties the lists and the Data group, and drops the file and the password.
	 */
	public void close() {
		iListMain.clear();
		gListMain.clear();
		iListSecond.clear();
		gListSecond.clear();
		syncFilenames.clear();
		// The Data group's children are the user groups linked from gListMain, so the tree empties
		// too.
		ModelManager.groupData.children.clear();
		dbFile = null;
		password = null;
		isMetadataSaved = true;
	}

	public static void copy(InputStream in, OutputStream out) throws IOException {
		Util.copy(in, out);
	}

	/**
	 * Formats a date with the pattern of "daldenor.preferences.date.format".
	 */
	public String format(Object date) {
		// A new formatter on each call, so a changed pattern preference applies from the next
		// call; with the default "yyyy-MM-dd HH:mm" the result shows minutes but no seconds.
		return new SimpleDateFormat(PreferenceManager.getInstance().getPreferenceStore().getString(
				"daldenor.preferences.date.format")).format(date);
	}

	private Element parse(File file, String password) throws CryptographyException, IOException {
		// The file holds Base64 text in US-ASCII; a null result means the text did not decrypt
		// under this password.
		String xml = Cryptography.decryptBase64(Files.readString(file.toPath(), StandardCharsets.US_ASCII), password);
		if (xml == null) {
			throw new CryptographyException(Messages.getString("bad_password"));
		}
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		} catch (Exception e) {
			// Decrypted text that is not well-formed XML gets the same bad password message.
			throw new CryptographyException(Messages.getString("bad_password"));
		}
	}

	/**
	 * Replaces the contents of both lists with the elements under root; items are cleared and
	 * filled before groups.
	 */
	private void load(Element root, ItemList items, GroupList groups) throws CryptographyException {
		items.clear();
		for (Object item : load(root, "item", Item::new)) {
			items.add((Item) item);
		}
		groups.clear();
		for (Object group : load(root, "group", Group::new)) {
			groups.add((Group) group);
		}
	}

	/**
	 * Links each group to its parent by id, and the top ones, whose parent is not in the list, to
	 * top.
	 */
	private void link(GroupList groups, Group top) {
		// Every old link is dropped before the tree is rebuilt: top loses its children and each
		// group gets a new empty list.
		top.children.clear();
		for (int i = 0; i < groups.size(); i++) {
			groups.get(i).children = new GroupList();
		}
		for (int i = 0; i < groups.size(); i++) {
			Group group = groups.get(i);
			Group parent = top;
			// A group with no parent skips the search and stays under top; when several groups
			// share the id, the last one in the list wins.
			for (int j = 0; j < groups.size() && group.parent != null; j++) {
				// Compares ids, not objects: after load the parent field holds a placeholder
				// carrying only the id, replaced here by the real group. Example: a parent id of
				// 1025 links to the list's group 1025, while a parent id of 1, not in the list,
				// leaves the group under top.
				if (groups.get(j).id == group.parent.id) {
					parent = groups.get(j);
				}
			}
			group.parent = parent;
			parent.children.add(group);
		}
	}

	/**
	 * One child element per field: dates as milliseconds, a parent group as its id, column sizes
	 * separated by commas. Null fields are left out.
	 */
	private Element toElement(Document doc, String tag, Object object, String[] fields) throws Exception {
		Element element = doc.createElement(tag);
		for (int i = 0; i < fields.length; i++) {
			// getField finds only public fields, inherited ones included.
			Object value = object.getClass().getField(fields[i]).get(object);
			// A Date is written as its milliseconds since the epoch, a Group as its id, so
			// setField can read both back from numbers.
			if (value instanceof Date) {
				value = ((Date) value).getTime();
			} else if (value instanceof Group) {
				value = ((Group) value).id;
			} else if (value instanceof int[]) {
				StringBuffer sizes = new StringBuffer();
				for (int j = 0; j < ((int[]) value).length; j++) {
					sizes.append(j == 0 ? "" : ",").append(((int[]) value)[j]);
				}
				value = sizes;
			}
			if (value != null) {
				Element child = doc.createElement(fields[i]);
				child.setTextContent(String.valueOf(value));
				element.appendChild(child);
			}
		}
		return element;
	}

	private List<Object> load(Element root, String tag, Supplier<Object> factory) throws CryptographyException {
		List<Object> objects = new ArrayList<Object>();
		// getElementsByTagName matches elements at any depth below root, in document order.
		NodeList elements = root.getElementsByTagName(tag);
		try {
			for (int i = 0; i < elements.getLength(); i++) {
				Object object = factory.get();
				NodeList children = elements.item(i).getChildNodes();
				for (int j = 0; j < children.getLength(); j++) {
					// Only element children name fields; whitespace text between them is skipped.
					if (children.item(j).getNodeType() == Node.ELEMENT_NODE) {
						setField(object, children.item(j).getNodeName(), children.item(j).getTextContent());
					}
				}
				objects.add(object);
			}
		} catch (Exception e) {
			throw new CryptographyException(Messages.getString("bad_password"));
		}
		return objects;
	}

	/**
	 * Converts the text by the field's type: long and boolean parsed, Date from milliseconds,
	 * Group as a placeholder holding only the id, int[] from numbers separated by commas, and any
	 * other type given the text itself.
	 */
	private void setField(Object object, String name, String text) throws Exception {
		Field field = object.getClass().getField(name);
		Class type = field.getType();
		if (type == long.class) {
			field.setLong(object, Long.parseLong(text));
		} else if (type == boolean.class) {
			// parseBoolean gives false for any text but "true", ignoring case.
			field.setBoolean(object, Boolean.parseBoolean(text));
		} else if (type == Date.class) {
			field.set(object, new Date(Long.parseLong(text)));
		} else if (type == Group.class) {
			// Only the id is set; link later swaps this placeholder for the loaded group with that
			// id.
			Group parent = new Group();
			parent.id = Long.parseLong(text);
			field.set(object, parent);
		} else if (type == int[].class) {
			// e.g. "120,80,200" gives {120, 80, 200}; an empty text gives one empty piece, which
			// parseInt rejects.
			String[] sizes = text.split(",");
			int[] columnsSize = new int[sizes.length];
			for (int i = 0; i < sizes.length; i++) {
				columnsSize[i] = Integer.parseInt(sizes[i]);
			}
			field.set(object, columnsSize);
		} else {
			field.set(object, text);
		}
	}
}
