package record

// The page loader's reading record is the view model's BookRecord.
typealias PageRecord = com.ralravio.reader.model.BookRecord
