package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * TableLoader - CSV file loading and parsing utility.
 * 
 * Provides functionality for loading files from the file system and
 * converting table data into a string array. Handles character
 * encoding detection.
 */
public final class TableLoader {
    
    /** Table data storage */
    private Vector rows;
    private int columnCount;
    private int rowCount;
    
    public TableLoader(Vector columnData) {
        this.rows = columnData;
        // Rows can have different lengths; the column count is the widest row, so shorter rows are
        // padded.
        rowCount = columnData.size();
        columnCount = 0;
        
        for (int i = 0; i < rowCount; i++) {
            columnCount = Math.max(columnCount, ((Vector)columnData.elementAt(i)).size());
        }
    }
    
    /**
     * Converts the table data to a two-dimensional string array.
     * 
     * @return String array representation of the table data
     */
    
    public final String[][] toArray() {
        String[][] result = new String[rowCount][columnCount];
        
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                try {
                    // Cells missing from shorter rows raise an index exception and become empty
                    // strings.
                    result[i][j] = ((Cell)((Vector)rows.elementAt(i)).elementAt(j)).text;
                } catch (ArrayIndexOutOfBoundsException ex) {
                    // Use empty string for missing cells
                    result[i][j] = "";
                }
            }
        }
        
        return result;
    }
    
    private TableLoader() {
    }
    
    /**
     * Reads a file from the specified path and returns its contents as a string.
     * 
     * CSV files are read as CP1251; for other files the character
     * encoding is detected automatically.
     * 
     * @param filePath Path to the file to read
     * @return File contents as string, or error message if reading fails
     */
    
    public static String readFile(final String filePath) {
        String returnable;
        FileConnection file = null;
        DataInputStream in = null;
        
        try {
            file = (FileConnection)Connector.open(filePath, Connector.READ);
            // The file is read into memory first: a file stream seldom supports the mark that
            // the encoding probe needs.
            byte[] data = new byte[(int)file.fileSize()];
            (in = file.openDataInputStream()).readFully(data);
            InputStream stream = new ByteArrayInputStream(data);
            InputStreamReader reader = null;
            
            // Determine character encoding based on file type
            if (filePath.endsWith(".csv")) {
                // Files ending in .csv always use CP1251 with no detection; the check is
                // case-sensitive.
                reader = new InputStreamReader(stream, "CP1251");
            } else {
                int encoding = detectEncoding(stream);
                
                switch (encoding) {
                    case 0:
                        // CP1251 encoding (default for Cyrillic text)
                        reader = new InputStreamReader(stream, "CP1251");
                        break;
                    case 1:
                        // UTF8 encoding
                        reader = new InputStreamReader(stream, "UTF8");
                        break;
                }
            }
            
            // The file size in bytes only sizes the buffer, since the character count can be
            // smaller.
            StringBuffer content = new StringBuffer((int)file.fileSize());
            char[] buffer = new char[2048];
            int readBytes;
            
            // If no reader was set, this throws and the exception text is returned in place of the
            // contents.
            while ((readBytes = reader.read(buffer)) != -1) {
                content.append(buffer, 0, readBytes);
            }
            
            returnable = content.toString();
        } catch (Exception ex) {
            // Failures return the exception text, so callers cannot tell an error from file
            // contents.
            returnable = ex.toString();
        } finally {
            close(in, file);
        }
        
        return returnable;
    }
    
    /**
     * Closes a file's stream and then its connection, whether or not reading succeeded: each
     * only if it was opened, and each even if the other fails to close.
     */
    public static void close(InputStream stream, Connection connection) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
        }
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (IOException e) {
        }
    }
    
    /**
     * Splits a string into an array of lines using newline as the delimiter.
     * 
     * @param source String to split into lines
     * @return Array of line strings
     */
    
    public static String[] splitLines(final String source) {
        Vector lines = new Vector();
        int currentIndex;
        int nextIndex = -1;
        
        // Extract each line separated by newline characters
        while ((currentIndex = source.indexOf('\n', nextIndex + 1)) != -1) {
            // A carriage return before the newline (a CRLF line end) is dropped with it.
            lines.addElement(source.substring(nextIndex + 1, currentIndex > nextIndex + 1
                    && source.charAt(currentIndex - 1) == '\r' ? currentIndex - 1 : currentIndex));
            
            if (currentIndex != -1) {
                nextIndex = currentIndex;
            }
        }
        
        // Add the final line if it has content
        if (nextIndex + 1 < source.length()) {
            lines.addElement(source.substring(nextIndex + 1));
        }
        
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        
        return result;
    }
    
    /**
     * Attempts to detect character encoding by examining the input stream
     * for characteristic byte patterns of Cyrillic text.
     * 
     * @param stream Input stream to analyze
     * @return Encoding type identifier (0 for CP1251, 1 for UTF8)
     */
    
    private static int detectEncoding(InputStream stream) {
        // Without mark support the stream cannot be rewound after probing, so CP1251 is assumed.
        if (!stream.markSupported()) {
            return 0;
        }
        
        try {
            int counter = 0;
            // Probing reads at most 50 blocks of 20 bytes, which is 1000 bytes, matching the mark
            // limit.
            stream.mark(1000);
            
            for (int block = 0; block < 50; block++) {
                byte[] buffer = new byte[20];
                int bytesRead = stream.read(buffer);
                
                for (int i = 0; i < bytesRead; i++) {
                    // Look for Cyrillic character patterns
                    if (buffer[i] == ((byte) 0xD0)) {
                        counter++;
                    }
                }
                
                // Eight occurrences of the lead byte within the probed bytes count as UTF-8.
                if (counter >= 8) {
                    stream.reset();
                    return 1; // UTF8 detected
                }
            }
            
            stream.reset();
            return 0; // Default to CP1251
        } catch (Exception ignored) {
            // Fall through to default
        }
        
        return 0;
    }
}
