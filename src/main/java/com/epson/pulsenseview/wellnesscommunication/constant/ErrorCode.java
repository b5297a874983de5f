/*
 * Status codes for the communication library; Result.isSuccess tests for NoError. Command's
 * response parsing returns several Command-prefixed codes, with CommandParseResponseError for
 * malformed frames and CommandUnknownError for unrecognized device error bytes.
 */
package com.epson.pulsenseview.wellnesscommunication.constant;

// 通信ライブラリのエラーコード
public enum ErrorCode
{
    NoError,
    UnknownError,
    BluetoothUnavailable,
    BluetoothNotConnected,
    BluetoothDidDisconnect,
    ServiceNotFound,
    CharacteristicNotFound,
    ExecutionFailure,
    InvalidParameter,
    IsBusy,
    PeripheralNotPaired,
    CommandExecutionFailure,
    CommandIsBusy,
    CommandTimeoutError,
    CommandSequenceError,
    CommandInvalidReorder,
    CommandNotAvailable,
    CommandInvalidDataClassId,
    CommandInvalidElementId,
    CommandInvalidIndex,
    CommandInvalidFilter,
    CommandInvalidOperation,
    CommandInvalidOffset,
    CommandInvalidSize,
    CommandInvalidParameter,
    CommandUnknownError,
    CommandParseResponseError,
}
