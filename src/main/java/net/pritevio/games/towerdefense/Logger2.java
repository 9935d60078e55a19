/*
 * Writes tagged debug messages to standard error, each prefixed with the thread id and a thread
 * label. A message prints only when its level is 2 or lower and its tag is the very same object as
 * an entry of enabledTags.
 */
package net.pritevio.games.towerdefense;

public final class Logger2 {
    private static Object enabledTags[];
    
    static { 
        Object tags[] = {
            "LifeCycle", "AsyncLoading"
        };
        // No tag is enabled as set here.
        enabledTags = new Object[0];
    }

    public static void log(Object tag, int level, String message) {
          log(tag, level, "%s", message);
    }
    
    public static void log(Object tag, int level, String format, Object... args)
    {
        if (level > 2)
            return;
        Object aobj[];
        int j = (aobj = enabledTags).length;
        for(int i = 0; i < j; i++)
        {
            Object t = aobj[i];
            // Tags match by identity, not equals; equal string literals still match because
            // identical literals share one instance.
            if(t == tag)
            {
                System.err.format("%s", new Object[] { tag });
                // The label is "OpenGL" for GameEngine.mainThread, "UI" for
                // GameEngine.creatorThread, and the thread's name otherwise.
                System.err.format("(%d-%s): ", new Object[] {
                    Long.valueOf(Thread.currentThread().getId()), Thread.currentThread() != GameEngine.mainThread ? Thread.currentThread() != GameEngine.creatorThread ? Thread.currentThread().getName() : "UI" : "OpenGL"
                });
                System.err.format(format, args);
                // A newline is added unless the format already ends with one.
                if(!format.endsWith("\n"))
                    System.err.write(10);

            }
        }

    }

}
