/*
 * Keeps the queue of events in memory and mirrors it to one JSON file. load reads the file into
 * the list; add, remove and removeAll rewrite the whole file after each change. Every public
 * method synchronizes on the single shared instance, so the list and the file change together.
 * load has to run first, because save writes nothing until load has set the file.
 */
package store;

import android.content.Context;

import com.base.log.comman.Event;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The persistent queue of events not yet uploaded: a JSON array of the events' data in the app's
 * files dir, rewritten on each change. getEvents returns the stored instances themselves, so try
 * counts raised on them stay.
 */
public class EventStore {
    static final String FILE_NAME = "jm_event_store.json";
    private static final EventStore instance = new EventStore();

    private final List<Event> events = new ArrayList<>();
    /**
     * Stays null until load runs; until then changes live only in memory.
     */
    private File file;

    public static EventStore getInstance() {
        return instance;
    }

    public synchronized void load(Context context) {
        file = new File(context.getFilesDir(), FILE_NAME);
        // Clearing first means a second load replaces the list instead of adding duplicates.
        events.clear();
        if (!file.exists()) {
            return;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file's length. The loop stops early at end of stream,
            // and the string below decodes only the bytes actually read.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            JSONArray array = new JSONArray(new String(bytes, 0, read, "UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                Event event = new Event(array.getJSONObject(i).toString());
                // Entries that fail Event's validity check are dropped. A parse error part way
                // through keeps the events added before it.
                if (event.isValidate()) {
                    events.add(event);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void add(Event event) {
        events.add(event);
        save();
    }

    public synchronized List<Event> getEvents() {
        // Returns a copy, so a caller can iterate it while other threads add or remove events.
        return new ArrayList<>(events);
    }

    public synchronized int count() {
        return events.size();
    }

    public synchronized void remove(Event event) {
        // The file is rewritten only when an equal event was actually found and removed.
        if (events.remove(event)) {
            save();
        }
    }

    public synchronized void removeAll(List list) {
        if (events.removeAll(list)) {
            save();
        }
    }

    /**
     * Only called from synchronized methods, so the list cannot change while it is written.
     */
    private void save() {
        if (file == null) {
            return;
        }
        JSONArray array = new JSONArray();
        for (Event event : events) {
            array.put(event.getData());
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(array.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
