/*
 * Pairs an error code with a ResultInfo payload.
 */
package talvarix.internal;

public final class SharkResponse
{
  public int errorCode = -20001;
  public String errorMessage;
  public ResultInfo data = new ResultInfo();

  public SharkResponse(int errorCode, ResultInfo data)
  {
    this.errorCode = errorCode;
    this.data = data;
  }

  /**
   * Keeps the fresh empty ResultInfo, so data is never null after this constructor.
   */
  public SharkResponse(int errorCode) {
    this.errorCode = errorCode;
  }

  /**
   * This constructor marks success by setting the code to 0 alongside the message.
   */
  public SharkResponse(String errorMessage, ResultInfo data)
  {
    this.errorCode = 0;
    this.errorMessage = errorMessage;
    this.data = data;
  }

  public static final class ResultInfo
  {
    public int size;
    public int type;
    public String name;
    public String value;
    public int version = 0;
  }
}
