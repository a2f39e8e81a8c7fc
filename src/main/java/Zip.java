/*
 * Zips a folder's contents from the command line. main stores the first two arguments in static
 * fields, and constructing a Zip then hands the folder's entries and the output path to
 * AntZip.doZip, so those fields must be set before the constructor runs.
 */
import java.io.File;

public class Zip { 
    
    private static String inputFilePath;
    private static String outputFilePath;
    private AntZip zip;

    public static void main(String[] args) {
    
        for( int i = 0; i < args.length; i++ ) {
    
            if( i == 0 )
                inputFilePath = args[0];
            
            if( i == 1 )
                outputFilePath = args[1];    
        }        
        // Arguments past the second are ignored, and fewer than two stop the program before any
        // zipping starts.
        if (args.length < 2) {
            System.err.println("usage: Zip <folder> <out.zip>");
            return;
        }
        new Zip(new AntZip());
    }
    
    /**
     * Constructor
     */
    public Zip(AntZip AntZip) {

        this.zip = AntZip;
        zip(inputFilePath);        
    }


    /**
     * Zips the files of the given directory into the output path.
     *
     * @param fileDirPath
     */
    public void zip(String fileDirPath) {

        File file = new File(fileDirPath);
        // Only the folder's direct children are passed on, not the folder itself.
        File[] files = file.listFiles();
        zip.doZip(files,outputFilePath); 
    }
}
