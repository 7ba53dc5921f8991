/*
 * Prints the fixed version string 7.6.1 to standard output when run.
 */
package air.com.livedeposition.mobile;

public class GetVersionCode
{
    public GetVersionCode()
    {
    }

    public static void main(String args[])
    {
        System.out.println("7.6.1");
    }
}
