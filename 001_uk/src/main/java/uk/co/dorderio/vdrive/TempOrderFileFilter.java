/*
 * Accepts a file only by name, ignoring the directory: the name must begin with temp and end with
 * .ord.
 */
package uk.co.dorderio.vdrive;

import java.io.File;
import java.io.FilenameFilter;

//	Accepts temporary order files (temp*.ord).

final class TempOrderFileFilter implements FilenameFilter
  {

	  	TempOrderFileFilter(final OrdersTab tab)
	  	{
		}

    
    public final boolean accept(final File directory,
		    final String filename)
    {
      // Both tests are case-sensitive, so temp1.ord and temp.ord pass but TEMP1.ORD and
      // temp1.ord.bak do not.
      if (((filename.startsWith("temp")))  & 
	(filename.endsWith(".ord")))
      {
	return true ;
      }
      else
      {
	return false ;

      }
      

    }
  }
