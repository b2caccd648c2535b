package ostermiller;

import java.io.IOException;

/**
 * Interface for parsers of streams containing Comma Seperated Values.
 */
public interface CSVParse {
	/**
	 * Return the next value found in a stream.  A <em>Value</em> is
	 * is the basic unit of parsing in the CSV format. A value which is
	 * ended by a comma is just as valid as that ended by a end-of-line, or
	 * end-of-file.<p>
	 * Values are reported back as they appear in the stream of characters 
	 * with one important exception.  This parser will strip quote characters
	 * off of a quoted value, and resolve "escaped" (doubled) quote characters. It
	 * will also properly ignore delimiters that appear inside quoted values.<p>
	 * This method returns null when the end of the stream has been reached.<br>
	 * Note well: that a value of an empty string
	 * may be returned when one or more blank lines are in the input stream.<br>
	 * TODO Note that a CSV file that contains a blank line at the end of the file will
	 * return an extra blank line.
	 * @throws IOException if there is some I/O error reading a stream.
	 * @return "" if a blank line is in the input, <i>value</i> if not at the end of the stream, or null if at the end of the stream.
	 */
	public String nextValue()
	throws IOException;

	/**
	 * @return the line number associated with the last value
	 * returned by nextValue.
	 */
	public int lastLineNumber();

	/**
	 * Return the next line in the stream.  The line ends at the
	 * next end-of-line or end-of-file.<p>
	 * Quotation marks do not have the same meaning in a line that they do in a value.
	 * Therefore, if this method is called instead of nextValue,
	 * the passed line is parsed for only for commas, escaped characters
	 * are not resolved, and quotation marks (which do not serve to quote line breaks)
	 * are not stripped.  There is little reason to call this method 
	 * (as opposed to nextValue),
	 * unless data is polluted with values that are not simply quoted
	 * values, and still need to be processed as CSV. 
	 * @throws IOException if there is some I/O error reading a stream.
	 * @return an array containing all of the values in the next line.
	 */
	public String[] getLine()
	throws IOException;

	/**
	 * @return the line number that this parser is on.
	 */
	public int getLastLineNumber();

	/**
	 * Return all of the remaining data in the stream.  The 
	 * stream can later be reset to
	 * the current marked position.
	 * @throws IOException if there is some I/O error reading a stream.
	 * @return all remaining data in the stream.
	 */
	public String[][] getAllValues()
	throws IOException;

	/**
	 * Reset this parser so that it behaves as if it was just made with
	 * the specified text delimiter.
	 * @param newDelimiter Delimiter to use.
	 * @throws BadDelimiterException if the specified delimiter is equal to
	 * the comment character, or if this parser is currently within the coures of
	 * parsing a comma seperated value.
	 */
	public void changeDelimiter(char newDelimiter)
	throws BadDelimiterException;

	/**
	 * Reset this parser so that it behaves as if it was just made with
	 * the specified value.
	 * @param newQuote Quote character to use in place of the standard quote.
	 * @throws BadQuoteException if newQuote is the same as the delimiter or
	 * the comment character, or if this parser is currently within the coures of
	 * parsing a comma seperated value.
	 */
	public void changeQuote(char newQuote)
	throws BadQuoteException;

	/**
	 * Close the underlying Reader.
	 * @throws IOException if there is some I/O error closing the stream.
	 */
	public void close()
	throws IOException;
}
