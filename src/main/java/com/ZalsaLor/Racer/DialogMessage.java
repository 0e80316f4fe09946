/*
 * Carries a title, a text and a type to MainActivity's handler. Type 1 selects the rate prompt and
 * any other value the text-entry dialog; URL messages keep the address in the title field.
 */
package com.ZalsaLor.Racer;

//------------------------------------------------------------------------------

class DialogMessage
{


//------------------------------------------------------------------------------
// Public variables.

    public String title;
    public String message;
    public int type;

//------------------------------------------------------------------------------
// Constructor.

    public DialogMessage(String _title, String _message, int _type)
    {
	message = _message;
	title = _title;
	
	type = _type;
    }
    
//------------------------------------------------------------------------------
}
