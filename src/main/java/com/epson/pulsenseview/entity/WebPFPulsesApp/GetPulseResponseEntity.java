/*
 * Carries a pulse fetch result: the web response status, the pulse records and a total count, with
 * a toString that prints all three through their getters.
 */
package com.epson.pulsenseview.entity.WebPFPulsesApp;

import com.epson.pulsenseview.entity.sqlite.WorkPulsesRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;

import java.util.List;

public class GetPulseResponseEntity
{
  public String toString()
  {
    // Builds the text through the getters, so a null response or list prints as the word null
    // rather than throwing.
    return "GetPulseResponseEntity(webResponseEntity=" + getWebResponseEntity() + ", records=" + getRecords() + ", total=" + getTotal() + ")";
  }

  private WebResponseEntity webResponseEntity;

  private List<WorkPulsesRecordEntity> records;

  /**
   * Defaults to 0 and changes only through setTotal, independent of the size of the records list.
   */
  private int total = 0;


  public WebResponseEntity getWebResponseEntity()
  {
    return this.webResponseEntity;
  }

  public void setWebResponseEntity(WebResponseEntity param)
  {
    this.webResponseEntity = param;
  }

  public List<WorkPulsesRecordEntity> getRecords()
  {
    return this.records;
  }

  public void setRecords(List<WorkPulsesRecordEntity> param)
  {
    this.records = param;
  }

  public int getTotal()
  {
    return this.total;
  }

  public void setTotal(int param)
  {
    this.total = param;
  }
}
