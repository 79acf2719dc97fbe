/*
 * Judges whether the device looks rooted with three checks in order, returning true at the first
 * hit: Build.TAGS containing a fixed marker, any listed file path existing, and any output line
 * from running a fixed command. It returns false only when all three miss.
 */
package app.install;

import android.os.Build;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import decoder.StringDecoder;

public class RootDetector {
    public static boolean isRooted() {
        String TAGS = Build.TAGS;
        // A null TAGS skips this check rather than failing.
        if (TAGS != null && (TAGS.contains(StringDecoder.decode(new byte[]{}, "")))) {
            return true;
        }

        String[] suFiles = new String[]{StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, "")};
        // An exception here stops the remaining path checks but falls through to the command
        // check.
        try {
            for (String path : suFiles) {
                File file = new File(path);
                if (file.exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // any output from the command counts as rooted
        String[] suCmds = new String[]{StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")};
        ArrayList<String> results;
        // Null means exec failed and an empty list means no output; both fall through to false.
        if ((results = runCommandLines(suCmds)) != null && results.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * Returns null only when exec throws; otherwise it returns every stdout line read until end of
     * stream, possibly none.
     */
    private static ArrayList<String> runCommandLines(String[] command) {
        ArrayList<String> result = new ArrayList<String>();
        Process process = null;
        try {
            // The array form runs the first element as the program with the rest as arguments,
            // without shell parsing.
            process = Runtime.getRuntime().exec(command);
        } catch (Exception ex) {
            return null;
        }

        BufferedWriter os = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

        String line = "";
        try {
            // readLine blocks until the process closes stdout; a read error keeps the lines
            // gathered so far.
            while ((line = reader.readLine()) != null) {
                result.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
