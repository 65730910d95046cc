/*
 * Holds one set of book-list request values as public fields, with setters and a getter that only
 * assign or read them. The constructor fills the defaults.
 */
package unnamed;

public final class BookListParams 
{
	public String id;
	public String name;
	public String label;
	public String description;
	public String category;
	public int page;
	public String author;
	public int count;
	public String url;
	public int quantity;
	public int start;
	public int total;
	public String mode;
	public boolean enabled;
	public String note;
	public int selected;
	
	public final String getName()
	{
		return this.name;
	}
	
	public final void setPage(int page)
	{
		this.page = page;
	}
	
	public final void setId(String id)
	{
		this.id = id;
	}
	
	public final void setQuantity(int quantity)
	{
		this.quantity = quantity;
	}
	
	public final void setName(String name)
	{
		this.name = name;
	}

	public final void setDescription(String description)
	{
		this.description = description;
	}

	public final void setCategory(String category)
	{
		this.category = category;
	}
	
	public final void setAuthor(String author)
	{
		this.author = author;
	}
	
	public final void setUrl(String url)
	{
		this.url = url;
	}
	
	public final void setMode(String mode)
	{
		this.mode = mode;
	}
	
	/**
	 * Normalizes the note. Null, or the text "null" in any letter case, becomes an empty string,
	 * so note is never null after this call. For example, "NULL" stores "" and "abc" stores "abc".
	 */
	public final void setNote(String note)
	{
		if(note != null && !note.equalsIgnoreCase("null")) 
		{
			this.note = note;
		}
		else 
		{
			this.note = "";
		}
	}
	
	/**
	 * Defaults are quantity 1, start and total 0, mode "normal", an empty note and selected -1.
	 * Every other int field starts at 0 and every other String field at null.
	 */
	public BookListParams() 
	{
		this.quantity = 1;
		this.start = 0;
		this.total = 0;
		this.mode = "normal";
		this.enabled = true;
		this.note = "";
		this.selected = -1;
		// build flavour check; never true in this build
		if ("BRAND_B".equals("BRAND_A")) 
		{
			this.enabled = false;
		} 
		else
		{
			this.enabled = true;
		}
	}
}
