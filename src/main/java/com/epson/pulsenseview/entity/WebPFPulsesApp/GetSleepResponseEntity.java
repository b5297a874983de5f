/*
 * Pairs the web response status of a sleep fetch with the sleep records it returned; both fields
 * start null and are filled only through their setters.
 */
package com.epson.pulsenseview.entity.WebPFPulsesApp;

import com.epson.pulsenseview.entity.sqlite.WorkSleepRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;

import java.util.List;

public class GetSleepResponseEntity
{
  private WebResponseEntity webResponseEntity;

  /**
   * Callers must check for null before iterating, since no empty list is supplied by default.
   */
  private List<WorkSleepRecordEntity> records;


  public WebResponseEntity getWebResponseEntity()
  {
    return this.webResponseEntity;
  }

  public void setWebResponseEntity(WebResponseEntity param)
  {
    this.webResponseEntity = param;
  }

  public List<WorkSleepRecordEntity> getRecords()
  {
    return this.records;
  }

  public void setRecords(List<WorkSleepRecordEntity> param)
  {
    this.records = param;
  }
}
